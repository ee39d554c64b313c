package app.data.transaction

import com.welbetra.wallet.data.model.TransactionStatus
import java.util.concurrent.Callable

class TransactionHashUpdate(
    val dao: TransactionDao,
    val blockNumber: Long,
    val hash: String,
    val status: TransactionStatus,
    val blockHash: String,
    val gasUsed: String,
    val confirmations: Int
) : Callable<Unit> {
    override fun call() {
        val statement: m.d_2 = dao.updateHashStatement
        val __db: m1.b0_2 = dao.__db
        val _stmt: q1.h_2 = statement.c()
        // Positions 1 to 6 must follow the placeholder order in updateHashStatement's SQL.
        _stmt.v(1, blockNumber)
        _stmt.g(2, hash)
        // Status is stored by enum name, so renaming a constant changes the stored text.
        _stmt.g(3, status.name)
        _stmt.g(4, blockHash)
        _stmt.g(5, gasUsed)
        _stmt.v(6, confirmations.toLong())
        // Both finally blocks run on failure. __db.j() always follows __db.c(), and statement.g
        // always gets _stmt back.
        try {
            __db.c()
            try {
                _stmt.k()
                // This is reached only when _stmt.k() returns without throwing.
                __db.o()
            } finally {
                __db.j()
            }
        } finally {
            statement.g(_stmt)
        }
    }
}
