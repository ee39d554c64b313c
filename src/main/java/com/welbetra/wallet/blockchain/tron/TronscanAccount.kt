/*
 * Models an account snapshot parsed from a Tronscan-style JSON object, with nested value types for
 * bandwidth, representative, frozen and resource data. fromJson builds every nested part in one
 * pass, defaulting absent numbers to 0, flags to false and strings to empty, so only
 * representative can be null. The getters compute remaining resources and a TRX figure on each
 * access rather than storing them.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

data class TronscanAccount(
    val address: String,
    val balance: Long,
    val power: Long,
    val totalTransactionCount: Long,
    val latestOperationTime: Long,
    val createTime: Long,
    val bandwidth: BandwidthInfo,
    val representative: RepresentativeInfo?,
    val frozen: FrozenInfo,
    val accountResource: AccountResourceInfo,
    val isContract: Boolean,
    val isToken: Boolean
) {
    /**
     * Holds energy counters as well as network ones because fromJson reads all six from the same
     * "bandwidth" JSON object.
     */
    data class BandwidthInfo(
        val freeNetUsed: Long,
        val freeNetLimit: Long,
        val netUsed: Long,
        val netLimit: Long,
        val energyUsed: Long,
        val energyLimit: Long
    )

    data class RepresentativeInfo(
        val lastWithdrawTime: Long,
        val allowance: Long,
        val enabled: Boolean,
        val url: String
    )

    /**
     * frozenForBandwidth is taken from frozen.total, and total adds the energy stake from
     * accountResource, so a frozen total of 5_000_000 plus an energy stake of 3_000_000 gives
     * 8_000_000.
     */
    data class FrozenInfo(
        val frozenForBandwidth: Long,
        val frozenForEnergy: Long,
        val total: Long
    )

    data class AccountResourceInfo(
        val frozen_balance_for_energy: Long,
        val delegated_frozen_balance_for_bandwidth: Long,
        val acquired_delegated_frozen_balance_for_bandwidth: Long
    )

    /**
     * Adds free and staked headroom: limits 600 and 1000 with usage 200 and 300 give 400 + 700 =
     * 1100; the result goes negative if usage exceeds a limit.
     */
    val availableBandwidth: Long get() = (bandwidth.freeNetLimit - bandwidth.freeNetUsed) +
            (bandwidth.netLimit - bandwidth.netUsed)

    /**
     * Same subtraction for energy, with no floor at zero.
     */
    val availableEnergy: Long get() = bandwidth.energyLimit - bandwidth.energyUsed
    /**
     * Divides by one million, so a balance of 2_500_000 reads as 2.5.
     */
    val balanceTrx: Double get() = balance.toDouble() / 1_000_000.0

    companion object {
        fun fromJson(json: JSONObject): TronscanAccount {
            // A missing or non-object section becomes an empty object, so every optLong read from
            // it falls back to 0.
            val bandwidthJson = json.optJSONObject("bandwidth") ?: JSONObject()
            // Not defaulted, so representative stays null when this section is absent.
            val representativeJson = json.optJSONObject("representative")
            val frozenJson = json.optJSONObject("frozen") ?: JSONObject()
            val accountResourceJson = json.optJSONObject("accountResource") ?: JSONObject()

            return TronscanAccount(
                address = json.optString("address", ""),
                balance = json.optLong("balance", 0),
                power = json.optLong("power", 0),
                totalTransactionCount = json.optLong("totalTransactionCount", 0),
                latestOperationTime = json.optLong("latestOperationTime", 0),
                createTime = json.optLong("createTime", 0),
                bandwidth = BandwidthInfo(
                    freeNetUsed = bandwidthJson.optLong("freeNetUsed", 0),
                    freeNetLimit = bandwidthJson.optLong("freeNetLimit", 0),
                    netUsed = bandwidthJson.optLong("netUsed", 0),
                    netLimit = bandwidthJson.optLong("netLimit", 0),
                    energyUsed = bandwidthJson.optLong("energyUsed", 0),
                    energyLimit = bandwidthJson.optLong("energyLimit", 0)
                ),
                representative = representativeJson?.let {
                    // The JSON key is read as lastWithDrawTime with a capital D; a key with
                    // different casing would silently yield 0.
                    RepresentativeInfo(
                        lastWithdrawTime = it.optLong("lastWithDrawTime", 0),
                        allowance = it.optLong("allowance", 0),
                        enabled = it.optBoolean("enabled", false),
                        url = it.optString("url", "")
                    )
                },
                frozen = FrozenInfo(
                    frozenForBandwidth = frozenJson.optLong("total", 0),
                    frozenForEnergy = accountResourceJson.optLong("frozen_balance_for_energy", 0),
                    total = frozenJson.optLong("total", 0) +
                            accountResourceJson.optLong("frozen_balance_for_energy", 0)
                ),
                accountResource = AccountResourceInfo(
                    frozen_balance_for_energy = accountResourceJson.optLong("frozen_balance_for_energy", 0),
                    delegated_frozen_balance_for_bandwidth = accountResourceJson.optLong("delegated_frozen_balance_for_bandwidth", 0),
                    acquired_delegated_frozen_balance_for_bandwidth = accountResourceJson.optLong("acquired_delegated_frozen_balance_for_bandwidth", 0)
                ),
                isContract = json.optBoolean("isContract", false),
                isToken = json.optBoolean("isToken", false)
            )
        }
    }
}
