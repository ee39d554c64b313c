/*
 * Turns one account's domain transactions into display rows and merges them into the shared
 * transaction screen state. Transactions are sorted newest first. Each becomes a
 * TransactionUiModel with a direction relative to the account, a scaled amount and fee, a relative
 * or calendar date and an explorer link. The rows are stored under the account's id in
 * accountTransactions, and the state's list is rebuilt from every account's rows on each call.
 * Relative dates are computed when this runs, so they stay fixed until the next call.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.domain.model.TransactionType
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import app.wallet.model.TransactionUiStatus
import app.wallet.model.TransactionUiType
import app.wallet.model.TransactionUiModel
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.update

internal fun TransactionViewModel.updateTransactionList(
    self: TransactionViewModel,
    account: Account,
    transactions: List<Transaction>
) {
    val uiModels = transactions
        .sortedByDescending { it.timestamp }
        .map { tx ->
            val isSend = tx.fromAddress.equals(account.address, ignoreCase = true)
            val tokenDecimals = tx.token.decimals
            val rawAmount = BigDecimal(tx.amount)
            val divisor = BigDecimal.TEN.pow(tokenDecimals)
            // The amount is truncated to at most 8 decimal places, or fewer when the token has
            // fewer: a raw 1234567890123456789 with 18 decimals gives 1.23456789.
            val humanAmount = rawAmount.divide(divisor, minOf(tokenDecimals, 8), java.math.RoundingMode.DOWN)

            val uiType = when (tx.type) {
                // Stored transfers read back as SEND; the account's side gives the direction.
                TransactionType.SEND -> if (isSend) TransactionUiType.SEND else TransactionUiType.RECEIVE
                TransactionType.RECEIVE -> TransactionUiType.RECEIVE
                TransactionType.SWAP -> TransactionUiType.SWAP
                TransactionType.APPROVAL -> TransactionUiType.APPROVAL
                TransactionType.CONTRACT_INTERACTION -> TransactionUiType.CONTRACT_INTERACTION
            }

            val uiStatus = when (tx.status) {
                TransactionStatus.PENDING -> TransactionUiStatus.PENDING
                TransactionStatus.CONFIRMED -> TransactionUiStatus.CONFIRMED
                TransactionStatus.FAILED -> TransactionUiStatus.FAILED
                // Cancelled transactions are shown as failed because the UI has no separate
                // cancelled state.
                TransactionStatus.CANCELLED -> TransactionUiStatus.FAILED
            }

            // The fee is divided by 10^6 on Tron, 10^9 on Solana and 10^18 on other chains, and
            // truncated to 8 places. A null fee becomes zero, which leaves the fee text empty.
            val gasFeeNative = tx.gasFee?.estimatedFee?.let { fee ->
                BigDecimal(fee).divide(BigDecimal.TEN.pow(when (tx.network.chainId) { 728126428 -> 6; 101 -> 9; else -> 18 }), 8, java.math.RoundingMode.DOWN)
            } ?: BigDecimal.ZERO

            TransactionUiModel(
                hash = tx.id,
                type = uiType,
                status = uiStatus,
                fromAddress = tx.fromAddress,
                toAddress = tx.toAddress,
                amount = humanAmount,
                amountFormatted = "${humanAmount.stripTrailingZeros().toPlainString()} ${tx.token.symbol}",
                tokenSymbol = tx.token.symbol,
                tokenLogoUrl = tx.token.logoUrl,
                fee = gasFeeNative,
                feeFormatted = if (gasFeeNative > BigDecimal.ZERO) {
                    "${gasFeeNative.stripTrailingZeros().toPlainString()} ${
                        when (tx.network.chainId) {
                            42161 -> "ETH"
                            10 -> "ETH"
                            56 -> "BNB"
                            137 -> "MATIC"
                            43114 -> "AVAX"
                            728126428 -> "TRX"
                            5, 11155111 -> "ETH"
                            1 -> "ETH"
                            101 -> "SOL"
                            else -> "ETH"
                        }
                    }"
                } else {
                    ""
                },
                timestamp = tx.timestamp,
                formattedDate = run {
                    val now = System.currentTimeMillis()
                    val age = now - tx.timestamp
                    // Ages are bucketed with integer division, which rounds down: 90,000 ms shows
                    // "1 min ago" and 7,200,000 ms shows "2 hr ago". A timestamp in the future
                    // gives a negative age and reads "Just now". From one day on, the date is
                    // formatted in the device's default locale.
                    when {
                        age < 60_000 -> "Just now"
                        age < 3_600_000 -> "${age / 60_000} min ago"
                        age < 86_400_000 -> "${age / 3_600_000} hr ago"
                        else -> {
                            val sdf = SimpleDateFormat(
                                "MMM dd, yyyy",
                                Locale.getDefault()
                            )
                            sdf.format(Date(tx.timestamp))
                        }
                    }
                },
                networkChainId = tx.network.chainId,
                explorerUrl = run {
                    val base = explorerUrl(tx.network.chainId)
                    // Tron links put the path after a /#/ fragment; every other chain appends /tx/
                    // and the hash to the base from explorerUrl.
                    when (tx.network.chainId) {
                        728126428 -> "$base/#/transaction/${tx.id}"
                        else -> "$base/tx/${tx.id}"
                    }
                }
            )
        }

    // This account's list replaces only its own entries; the other accounts' stay, and the merged
    // list is newest first. update applies the copy atomically, so concurrent changes to other
    // state fields are kept.
    self.accountTransactions[account.id] = uiModels
    // distinctBy keeps the first row for each hash in the map's iteration order. A transfer
    // between two tracked accounts therefore appears once, taken from whichever account's list
    // comes first. Both loading flags are cleared, whichever one started the load.
    self._uiState.update { current ->
        current.copy(
            isLoading = false,
            isRefreshing = false,
            transactions = self.accountTransactions.values.flatten().distinctBy { it.hash }.sortedByDescending { it.timestamp },
            lastUpdated = System.currentTimeMillis()
        )
    }
}
