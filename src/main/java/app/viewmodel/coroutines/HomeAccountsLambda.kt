package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

/**
 * Корутинный блок из HomeViewModel: загрузка транзакций аккаунта в зависимости от сети.
 * Для неизвестной или не выбранной сети возвращается пустой список.
 */
suspend fun homeAccountsLambda(viewModel: HomeViewModel, account: Account, network: Network?, str: kotlin.String): List<Any?> {
    if (network == null) return emptyList()
    return when (network) {
        // The three Tron networks share one loader that also receives the network; ETHEREUM's
        // fetch gets only the address and str.
        Network.TRON, Network.TRON_SHASTA, Network.TRON_NILE -> viewModel.loadTronTransactions(account.address, network, str)
        Network.ETHEREUM -> viewModel.fetchEtherscanTransactions(account.address, str)
        else -> emptyList()
    }
}
