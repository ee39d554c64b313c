package com.welbetra.wallet.blockchain.solana

import java.math.BigDecimal
import java.math.BigInteger

/**
 * Single SPL token entry from Solscan.
 */
data class SolscanTokenAccount(
    val tokenAddress: String,
    val tokenAccount: String,
    val tokenName: String?,
    val tokenSymbol: String?,
    val tokenIcon: String?,
    val balance: String,       // raw integer string — use helpers to get ui amount
    val decimals: Int,
    val priceUsdt: Double?
) {
    /** Balance parsed as BigInteger (raw, before decimals); zero if unparsable. */
    val balanceAsBigInteger: BigInteger
        get() = try {
            // A blank or non-integer string throws here and falls back to zero.
            BigInteger(balance)
        } catch (e: Exception) {
            BigInteger.ZERO
        }

    /** Human-readable balance accounting for token decimals; 0.0 if unparsable. */
    val uiBalance: Double
        get() {
            // Stays 0.0 if parsing fails.
            var result = 0.0
            try {
                // Dividing by a power of ten always gives an exact decimal, so divide needs no
                // rounding mode. A negative decimals value makes pow throw, which yields 0.0.
                // Example: "1500000" with decimals 6 gives 1.5.
                result = BigDecimal(balance)
                    .divide(BigDecimal.TEN.pow(decimals))
                    .toDouble()
            } catch (e: Exception) {
            }
            return result
        }
}
