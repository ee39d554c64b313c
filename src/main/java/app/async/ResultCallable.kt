/*
 * Each instance carries one of two unrelated jobs, and the untyped payload and source fields are
 * cast back in call according to kind. The first constructor takes kind from its id argument, and
 * the second always sets kind 2. A kind that does not match the constructor used therefore fails
 * with ClassCastException inside call.
 */
package app.async

import app.data.transaction.WalletTransactionDao
import com.welbetra.wallet.data.model.TransactionStatus
import android.content.Context
import app.request.DatabaseConfig
import java.util.concurrent.Callable

// Kinds 0 and 1 load a font result; other kinds store a transaction's status.
class ResultCallable : Callable<Any?> {
    val kind: Int
    val key: String
    val payload: Any?
    val source: Any?
    val version: Int

    constructor(str: String, context: Context, database: DatabaseConfig, delegate: Int, id: Int) {
        this.kind = id
        this.key = str
        this.payload = context
        this.source = database
        this.version = delegate
    }

    /**
     * Parameter names do not match the values: status is the DAO, transaction is the status, and
     * the kind argument is stored in version, which is later bound as the third SQL argument.
     */
    constructor(status: WalletTransactionDao, transaction: TransactionStatus, id: String, kind: Int) {
        this.kind = 2
        this.key = id
        this.payload = transaction
        this.source = status
        this.version = kind
    }

    /**
     * Kind 0 lets any exception from the load escape to the caller. Kind 1, the only other kind
     * that call routes here, turns every Throwable into the fallback result, including cast
     * failures.
     */
    fun loadTypefaceResult(): FontLoadResult {
        return when (this.kind) {
            0 -> {
                FontLoader.load(key, payload as Context, source as DatabaseConfig, version)
            }

            else -> {
                // any failure is reported as result code -3
                try {
                    FontLoader.load(key, payload as Context, source as DatabaseConfig, version)
                } catch (e: Throwable) {
                    FontLoadResult(-3)
                }
            }
        }
    }

    override fun call(): Any? {
        when (kind) {
            0 -> return loadTypefaceResult()
            1 -> return loadTypefaceResult()
            else -> {
                val dao = source as WalletTransactionDao
                val updateStatement = dao.updateStatusStatement
                // Each call compiles a fresh statement, and the outer finally always hands it back
                // through release, even when the update throws.
                val statement = updateStatement.compileStatement()
                val status = payload as TransactionStatus
                // Binding follows the placeholder order: status name first, key second, version
                // third as a long.
                statement.bindString(1, status.name)
                statement.bindString(2, key)
                statement.bindLong(3, version.toLong())

                try {
                    // endTransaction commits only if setTransactionSuccessful ran. If
                    // executeUpdateDelete throws, the transaction is rolled back and the exception
                    // still propagates out of call.
                    dao.database.beginTransaction()
                    try {
                        statement.executeUpdateDelete()
                        dao.database.setTransactionSuccessful()
                    } finally {
                        dao.database.endTransaction()
                    }
                } finally {
                    updateStatement.release(statement)
                }
                // Unit is returned so the Callable yields a value; the count of updated rows is
                // discarded.
                return Unit
            }
        }
    }
}
