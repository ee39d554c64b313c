/*
 * Holds an account's bandwidth and energy counters parsed from a JSON object and derives the
 * remaining amounts as limit minus used.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

data class TronAccountResource(
    val freeNetUsed: Long,
    val freeNetLimit: Long,
    val netUsed: Long,
    val netLimit: Long,
    val energyUsed: Long,
    val energyLimit: Long,
    val totalNetLimit: Long,
    val totalNetWeight: Long,
    val totalEnergyLimit: Long,
    val totalEnergyWeight: Long,
) {
    /**
     * Adds the free and the staked remainders, so free 600-100 plus staked 50-20 gives 530; it
     * turns negative if used exceeds limit.
     */
    val availableBandwidth: Long
        get() = (freeNetLimit - freeNetUsed) + (netLimit - netUsed)

    val availableEnergy: Long
        get() = energyLimit - energyUsed

    companion object {
        /**
         * Missing keys default to 0, so an empty object yields zero availability; only the two
         * free-bandwidth keys start lowercase.
         */
        fun fromJson(json: JSONObject) = TronAccountResource(
            freeNetUsed = json.optLong("freeNetUsed", 0L),
            freeNetLimit = json.optLong("freeNetLimit", 0L),
            netUsed = json.optLong("NetUsed", 0L),
            netLimit = json.optLong("NetLimit", 0L),
            energyUsed = json.optLong("EnergyUsed", 0L),
            energyLimit = json.optLong("EnergyLimit", 0L),
            totalNetLimit = json.optLong("TotalNetLimit", 0L),
            totalNetWeight = json.optLong("TotalNetWeight", 0L),
            totalEnergyLimit = json.optLong("TotalEnergyLimit", 0L),
            totalEnergyWeight = json.optLong("TotalEnergyWeight", 0L),
        )
    }
}
