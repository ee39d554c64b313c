package com.welbetra.wallet.blockchain.tron

import org.json.JSONException
import org.json.JSONObject

/**
 * TRON Chain Parameters for fee calculation
 */
data class TronChainParameters(
    val parameters: Map<String, Long>
) {
    companion object {
        /**
         * Parse from a chain parameters response
         */
        @Throws(JSONException::class)
        fun fromJson(json: org.json.JSONObject): TronChainParameters {
            val params = mutableMapOf<String, Long>()
            
            val chainParams = json.optJSONArray("chainParameter")
            // A response without "chainParameter" gives an empty map, so every getter below falls
            // back to its default.
            if (chainParams != null) {
                for (i in 0 until chainParams.length()) {
                    val param = chainParams.getJSONObject(i)
                    val key = param.optString("key", "")
                    val value = param.optLong("value", 0)
                    // Entries with a missing or empty key are dropped. A missing value is stored
                    // as 0, so that getter returns 0, not its default.
                    if (key.isNotEmpty()) {
                        // With duplicate keys the later entry wins.
                        params[key] = value
                    }
                }
            }
            
            return TronChainParameters(params)
        }
    }
    
    /**
     * Get transaction fee (bandwidth price) in Sun
     * Default: 1000 Sun (0.001 TRX)
     */
    fun getBandwidthPrice(): Long = parameters["getTransactionFee"] ?: 1000L
    
    /**
     * Get energy fee in Sun
     * Default: 420 Sun
     */
    fun getEnergyFee(): Long = parameters["getEnergyFee"] ?: 420L
    
    /**
     * Get total energy limit
     * Default: 90,000,000,000
     */
    fun getTotalEnergyLimit(): Long = parameters["getTotalEnergyLimit"] ?: 90_000_000_000L
}
