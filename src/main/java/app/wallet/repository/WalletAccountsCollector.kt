/*
 * Turns each emitted list of wallet entities into domain wallets by loading and mapping every
 * wallet's accounts, then forwards the whole list downstream.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.domain.model.Wallet
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UnnecessaryVariable")
class WalletAccountsCollector(private val downstream: FlowCollector<List<Wallet>>, private val source: WalletRepositoryImpl) : FlowCollector<List<WalletEntity>> {
    override suspend fun emit(value: List<WalletEntity>) {
        val mapped = value.map { walletWith ->
                val wallet = walletWith
                // This runs one account query per wallet, one after another, before anything is
                // emitted.
                val accounts = source.walletDao.getAccountsForWallet(wallet.id).map { WalletMapper.toAccount(it) }

                WalletMapper.toWallet(wallet, accounts)
            }

        downstream.emit(mapped)
    }
}
