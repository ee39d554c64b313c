package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import app.wallet.model.TokenUiModel
import kotlinx.coroutines.flow.update

/**
 * Устанавливаем выбранный токен в состоянии
 */
class SendWalletLoader (
    private val viewModel: SendViewModel,
    private val token: TokenUiModel
) {

    suspend operator fun invoke() {
        // Получаем текущий кошелёк
        val freshWallet = viewModel.walletRepository.refreshAll()
        // If the refresh yields no wallet, the previously selected account stays as it was.
        if (freshWallet != null) {
            // Находим подходящий аккаунт для выбранного токена
            val account = freshWallet.accounts.firstOrNull {
                // Для тестовых сетей используем mainnet
                when (token.networkChainId) {
                    // Nile and Shasta tokens match the mainnet TRON account, since accounts carry
                    // the mainnet chain id.
                    Network.TRON_NILE.chainId, Network.TRON_SHASTA.chainId -> it.network.chainId == Network.TRON.chainId
                    else -> it.network.chainId == token.networkChainId
                }
            }
            // Null when no account matches the token's network.
            viewModel.selectedAccount = account
        }
        
        // Переключаем TRON клиент на нужную сеть
        when (token.networkChainId) {
            // Any other chain id leaves the TRON client on its current network.
            Network.TRON.chainId -> viewModel.tronRpcClient.useMainnet()
            Network.TRON_NILE.chainId -> viewModel.tronRpcClient.useNile()
            Network.TRON_SHASTA.chainId -> viewModel.tronRpcClient.useShasta()
        }
        
        // Amount and fee belong to the previous token, so they are cleared here and refilled by
        // the fee estimation restarted below.
        viewModel.uiStateFlow.update {
            it.copy(
                selectedToken = token,
                amount = "",
                amountUsd = "",
                amountError = null,
                // Сбрасываем информацию о комиссии
                networkFee = "",
                networkFeeUsd = "",
                // Обновляем название сети из токена
                networkName = viewModel.getChainName(token.networkChainId),
                error = null
            )
        }

        // Запускаем оценку комиссии с новой сетью
        viewModel.restartFeeEstimation()
    }
}
