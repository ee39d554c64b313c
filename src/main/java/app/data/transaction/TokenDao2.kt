/*
 * Implements TokenDao on one shared database. Writes open a transaction inside
 * CoroutinesRoom.execute with the write flag set. Reads bind a RoomSQLiteQuery, pass it with a
 * mode number to TokenQueryCallable, and cast the untyped result to match that mode: 2 for the
 * existence check, 0 for one token, 1 for a list.
 */
package app.data.transaction

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.di.WalletDatabase
import java.util.concurrent.Callable

// Token table access: insert and existence check by contract address and chain id
class TokenDao2(database: WalletDatabase) : TokenDao {
    @JvmField val __db: RoomDatabase = database
    /**
     * Adapter index 7 is the one insertToken uses.
     */
    val tokenInsertAdapter: EntityUpsertAdapter = EntityUpsertAdapter(this, database, 7)

    /**
     * Index 7 backs deleteByChain, which binds the contract address at 1 and the chain id at 2.
     */
    val tokenStatement: WalletStatement = WalletStatement(database, 7)
    @JvmField val rpcUrlStatement: WalletStatement = WalletStatement(database, 6)

    @Throws(Exception::class)
    override suspend fun insertToken(entity: TokenEntity) {
        // setTransactionSuccessful is reached only after the insert returns, so a throw rolls back
        // and propagates out of execute.
        val callable = Callable {
            __db.beginTransaction()
            try {
                tokenInsertAdapter.insert(entity)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        }
        CoroutinesRoom.execute(__db, true, callable)
    }

    override suspend fun existsByContractAndChain(contractAddress: String, chainId: Int): Boolean {
        val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
                "SELECT EXISTS(SELECT 1 FROM tokens WHERE contract_address = ? AND network_chain_id = ?)", 2)
        _stmt.bindString(1, contractAddress)
        _stmt.bindLong(2, chainId.toLong())
        // A fresh signal per call lets CoroutinesRoom cancel the query if the calling coroutine is
        // cancelled.
        val _cancellationSignal = CancellationSignal()
        val callable = TokenQueryCallable(this, _stmt, 2)
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, callable) as Boolean
    }

    override suspend fun findByContractAndChain(contractAddress: String, chainId: Int): TokenEntity? {
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM tokens WHERE contract_address = ? AND network_chain_id = ?", 2)
        _stmt.bindString(1, contractAddress)
        _stmt.bindLong(2, chainId.toLong())
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), TokenQueryCallable(this, _stmt, 0)) as TokenEntity?
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getEnabledTokens(chainId: Int): List<TokenEntity> {
        // Returns only enabled tokens for the chain, ordered by sort_order.
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM tokens WHERE network_chain_id = ? AND is_enabled = 1 ORDER BY sort_order", 1)
        _stmt.bindLong(1, chainId.toLong())
        return CoroutinesRoom.execute(__db, false, CancellationSignal(), TokenQueryCallable(this, _stmt, 1)) as List<TokenEntity>
    }

    override suspend fun deleteByChain(contractAddress: String, chainId: Int) {
        CoroutinesRoom.execute(__db, true, Callable {
            // The shared statement is released in the outer finally, even when the delete throws.
            val _stmt = tokenStatement.acquire()
            _stmt.bindString(1, contractAddress)
            _stmt.bindLong(2, chainId.toLong())
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                tokenStatement.release(_stmt)
            }
        })
    }
}
