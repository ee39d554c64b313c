/*
 * Carries one transaction in display-ready form for the wallet UI, with no logic of its own.
 */
package app.wallet.model

import java.math.BigDecimal

/**
 * Amount, fee and timestamp each keep their raw value beside a preformatted string; nothing here
 * derives one from the other, so whoever builds this sets both.
 */
data class TransactionUiModel(
    val hash: String,
    val type: TransactionType2,
    val status: TransactionStatus2,
    val fromAddress: String,
    val toAddress: String,
    val amount: BigDecimal,
    val amountFormatted: String,
    val tokenSymbol: String,
    val tokenLogoUrl: String?,
    val fee: BigDecimal,
    val feeFormatted: String,
    val timestamp: Long,
    val formattedDate: String,
    val networkChainId: Int,
    val explorerUrl: String
)
