/*
 * Holds a balance change in USD and percent; the defaults mean no change, which counts as
 * positive.
 */
package app.wallet.model

import java.math.BigDecimal

data class BalanceChange(
    val amountUsd: BigDecimal = BigDecimal.ZERO,
    val percentageChange: Double = 0.0,
    val isPositive: Boolean = true
)
