/*
 * Turns one Tronscan transaction JSON object into an immutable record, filling absent fields with
 * an empty string, zero or false instead of failing. The nested cost object becomes a TxCost and
 * contractData is copied into a map; amountTrx and isSuccess are computed on each read.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

data class TronscanTransaction(
    val hash: String,
    val block: Long,
    val timestamp: Long,
    val ownerAddress: String,
    val toAddress: String,
    val contractType: Int,
    val confirmed: Boolean,
    val result: String,
    val amount: Long, // В sun
    val cost: TxCost,
    val contractData: Map<String, Any>
) {
    /**
     * Divides sun by 1,000,000, so an amount of 2_500_000 gives 2.5; as a Double, very large
     * amounts can lose precision.
     */
    val amountTrx: Double get() = amount.toDouble() / 1_000_000
    /**
     * True when result is exactly "SUCCESS", regardless of confirmed.
     */
    val isSuccess: Boolean get() = result == "SUCCESS"
    
    companion object {
        fun fromJson(json: JSONObject): TronscanTransaction {
            // A missing cost or contractData object becomes an empty object, so every TxCost field
            // falls back to 0 and the map stays empty.
            val costObj = json.optJSONObject("cost") ?: JSONObject()
            val contractDataObj = json.optJSONObject("contractData") ?: JSONObject()
            
            val contractDataMap = mutableMapOf<String, Any>()
            // Values are copied as get returns them, so nested objects stay JSONObject or
            // JSONArray and JSON null stays JSONObject.NULL.
            contractDataObj.keys().forEach { key ->
                contractDataMap[key] = contractDataObj.get(key)
            }
            
            return TronscanTransaction(
                hash = json.optString("hash", ""),
                block = json.optLong("block", 0),
                timestamp = json.optLong("timestamp", 0),
                ownerAddress = json.optString("ownerAddress", ""),
                toAddress = json.optString("toAddress", ""),
                contractType = json.optInt("contractType", 0),
                confirmed = json.optBoolean("confirmed", false),
                result = json.optString("result", ""),
                amount = json.optLong("amount", 0),
                cost = TxCost(
                    netFee = costObj.optLong("net_fee", 0),
                    energyFee = costObj.optLong("energy_fee", 0),
                    energyUsage = costObj.optLong("energy_usage", 0),
                    fee = costObj.optLong("fee", 0),
                    originEnergyUsage = costObj.optLong("origin_energy_usage", 0),
                    energyUsageTotal = costObj.optLong("energy_usage_total", 0)
                ),
                contractData = contractDataMap
            )
        }
    }
    
    /**
     * Its fields come from the cost object's snake_case keys, each 0 when absent.
     */
    data class TxCost(
        val netFee: Long,
        val energyFee: Long,
        val energyUsage: Long,
        val fee: Long,
        val originEnergyUsage: Long,
        val energyUsageTotal: Long
    )
}
