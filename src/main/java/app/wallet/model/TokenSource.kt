/*
 * One contract's holding of a token, with its balance, decimals and official flag.
 */
package app.wallet.model

import java.math.BigDecimal

data class TokenSource(
    val contractAddress: String,
    val balance: BigDecimal,
    val decimals: Int,
    val isOfficial: Boolean
)
