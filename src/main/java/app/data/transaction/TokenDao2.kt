package app.data.transaction

import adapters.DaoAdapter
import android.os.CancellationSignal
import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.di.WalletDatabase

// Token table access: insert and existence check by contract address and chain id
class TokenDao2(database: WalletDatabase) : TokenDao {
    val __db: m1.b0_2 = database
    val tokenInsertAdapter: DaoAdapter = DaoAdapter(this, database, 7)

    // These adapters and statements are created but not kept
    init {
        TokenEntityAdapter(this, database, 0)
        TokenEntityAdapter(this, database, 1)
    }

    val tokenStatement: TokenStatement = TokenStatement(database, 0)

    init {
        TokenStatement(database, 1)
        TokenStatement(database, 2)
    }

    @Throws(Exception::class)
    suspend fun insert(entity: TokenEntity): Any? {
        val callable = TokenWriteCallable(0, this, entity)
        return y1.i0_2.l(__db, callable)
    }

    suspend fun existsByContractAndChain(contractAddress: String, chainId: Int): Any? {
        // EXISTS always yields a single row holding 0 or 1, even when no token matches.
        val _stmt: m1.f0_2 = m1.f0_2.L(2,
                "SELECT EXISTS(SELECT 1 FROM tokens WHERE contract_address = ? AND network_chain_id = ?)")
        // Position 1 is the contract address and position 2 is the chain id, following the
        // placeholder order.
        _stmt.g(1, contractAddress)
        // The chain id is widened to Long for binding, so every Int value fits.
        _stmt.v(2, chainId.toLong())
        // A new signal is made for each call and handed on with the query.
        val _cancellationSignal = CancellationSignal()
        val callable = TokenQueryCallable(this, _stmt, 2)
        return y1.i0_2.m(__db, false, _cancellationSignal, callable)
    }
}
