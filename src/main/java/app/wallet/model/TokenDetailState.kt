/*
 * Holds the detail-screen state for one token: its transactions, price points and OHLC candles.
 * Separate loading flags cover the whole screen, the transaction list and the chart, alongside an
 * error and the selected time range.
 */
package app.wallet.model

import com.welbetra.wallet.data.local.CachedCandle as OhlcCandle
import java.math.BigDecimal

data class TokenDetailState(
    val token: TokenUiModel,
    val transactions: List<TransactionUiModel> = emptyList(),
    val priceHistory: List<PricePoint> = emptyList(),
    val ohlcCandles: List<OhlcCandle> = emptyList(),
    val isLoading: Boolean = true,
    val isTransactionsLoading: Boolean = false,
    val isChartLoading: Boolean = true,
    val error: String? = null,
    val selectedTimeRange: TimeRange = TimeRange.DAY
) {
    /**
     * Builds a placeholder with an empty id and address, "Loading..." as the name and 18 decimals,
     * so the screen can render before data arrives. The flags match the primary defaults, with the
     * screen and chart loading and transactions not.
     */
    constructor() : this(
        token = TokenUiModel(
            id = "",
            contractAddress = "",
            networkChainId = 1,
            symbol = "---",
            name = "Loading...",
            logoUrl = null,
            balance = BigDecimal.ZERO,
            balanceFormatted = "0.00",
            balanceUsd = BigDecimal.ZERO,
            balanceUsdFormatted = "$0.00",
            priceUsd = BigDecimal.ZERO,
            priceChange24h = 0.0,
            isPriceUp = true,
            isNative = false,
            decimals = 18
        ),
        transactions = emptyList(),
        priceHistory = emptyList(),
        ohlcCandles = emptyList(),
        isLoading = true,
        isTransactionsLoading = false,
        isChartLoading = true,
        error = null,
        selectedTimeRange = TimeRange.DAY
    )
}
