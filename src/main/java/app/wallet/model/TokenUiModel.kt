/*
 * Carries a token's display data: raw and formatted balance and USD value, price and 24h change,
 * and per-contract TokenSource entries, which are empty by default.
 */
package app.wallet.model

import java.math.BigDecimal

data class TokenUiModel(
    val id: String,
    val contractAddress: String,
    val networkChainId: Int,
    val symbol: String,
    val name: String,
    val logoUrl: String?,
    val balance: BigDecimal,
    val balanceFormatted: String,
    val balanceUsd: BigDecimal,
    val balanceUsdFormatted: String,
    val priceUsd: BigDecimal,
    val priceChange24h: Double,
    val isPriceUp: Boolean,
    val isNative: Boolean = false,
    val decimals: Int,
    val tokenSources: List<TokenSource> = emptyList()
)
