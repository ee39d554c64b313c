/*
 * Holds simulation error, logs and units consumed; success means a null error.
 */
package com.welbetra.wallet.blockchain.solana

data class SimulationResult(
    val err: String?,
    val logs: List<String>,
    val unitsConsumed: Long
) {
    val isSuccess: Boolean get() = err == null
}
