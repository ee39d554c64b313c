/*
 * Sets the status of the transaction with a given hash. It runs as a Callable that borrows the
 * DAO's shared prepared statement and database, and runs the update in its own transaction.
 */
package app.data.transaction

import com.welbetra.wallet.data.model.TransactionStatus
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class TransactionStatusUpdate(
    val dao: WalletTransactionDao,
    val status: TransactionStatus,
    val hash: String
) : Callable<Unit> {
    override fun call() {
        // The statement is shared, so each call acquires it and hands it back.
        val statement: SharedSQLiteStatement = dao.__preparedStmtOfUpdateTransactionStatus
        val __db: RoomDatabase = dao.__db
        val _stmt: SupportSQLiteStatement = statement.acquire()
        // The status is stored by its enum name at position 1 and the hash at 2, matching the
        // placeholder order of the shared statement.
        _stmt.bindString(1, status.name)
        _stmt.bindString(2, hash)
        // The nested finally blocks make endTransaction and release run even when the update
        // throws.
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                // This is reached only when the update returns, so a throw rolls the transaction
                // back.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            statement.release(_stmt)
        }
    }
}
