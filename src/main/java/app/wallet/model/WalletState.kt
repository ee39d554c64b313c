package app.wallet.model

import java.math.BigDecimal

/**
 * Model stanu portfela
 */
data class WalletState(
    val isLoading: Boolean,
    val walletInfo: WalletInfo?,
    val totalBalanceUsd: BigDecimal,
    val balanceChange24h: BalanceChange,
    val tokens: List<TokenUiModel>,
    val selectedNetwork: NetworkUiModel?,
    val availableNetworks: List<NetworkUiModel>,
    val error: String?,
    val lastUpdated: Long
)
