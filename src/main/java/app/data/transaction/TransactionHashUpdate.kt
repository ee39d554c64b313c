package app.data.transaction

import com.welbetra.wallet.data.model.TransactionStatus
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

class TransactionHashUpdate(
    val dao: WalletTransactionDao,
    val blockNumber: Long,
    val hash: String,
    val status: TransactionStatus,
    val blockHash: String,
    val gasUsed: String,
    val chainId: Int
) : Callable<Unit> {
    override fun call() {
        val statement: SharedSQLiteStatement = dao.__preparedStmtOfUpdateTransactionHash
        val __db: RoomDatabase = dao.__db
        val _stmt: SupportSQLiteStatement = statement.acquire()
        // Positions 1 to 6 must follow the placeholder order in __preparedStmtOfUpdateTransactionHash's SQL.
        _stmt.bindLong(1, blockNumber)
        _stmt.bindString(2, hash)
        // Status is stored by enum name, so renaming a constant changes the stored text.
        _stmt.bindString(3, status.name)
        _stmt.bindString(4, blockHash)
        _stmt.bindString(5, gasUsed)
        _stmt.bindLong(6, chainId.toLong())
        // Both finally blocks run on failure. endTransaction always follows beginTransaction, and
        // the statement always gets _stmt back.
        try {
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                // This is reached only when the update returns without throwing.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        } finally {
            statement.release(_stmt)
        }
    }
}
