/*
 * Pairs a timestamp with a BigDecimal price, one point of a price series.
 */
package app.wallet.model

import java.math.BigDecimal

data class PricePoint(
    val timestamp: Long,
    val price: BigDecimal
)
