package app.data.transaction

import com.welbetra.wallet.data.model.TransactionStatus
import java.util.concurrent.Callable

class TransactionStatusUpdate(
    val dao: TransactionDao,
    val status: TransactionStatus,
    val hash: String
) : Callable<Unit> {
    override fun call() {
        val statement: m.d_2 = dao.updateStatusStatement
        val __db: m1.b0_2 = dao.__db
        val _stmt: q1.h_2 = statement.c()
        // Status is stored by enum name, so renaming a TransactionStatus constant breaks matching
        // with rows already stored.
        _stmt.g(1, status.name)
        _stmt.g(2, hash)
        // The nested finally blocks make __db.j() and statement.g(_stmt) run even when _stmt.k()
        // throws.
        try {
            __db.c()
            try {
                _stmt.k()
                __db.o()
            } finally {
                __db.j()
            }
        } finally {
            statement.g(_stmt)
        }
    }
}
