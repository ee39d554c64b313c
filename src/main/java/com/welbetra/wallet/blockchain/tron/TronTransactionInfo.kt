/*
 * Parses the JSON object that describes a TRON transaction's outcome into an immutable value.
 * fromJson copies the contractResult strings in order and builds the nested receipt only when a
 * "receipt" object is present. Absent numbers become 0, an absent id becomes empty, and absent
 * result texts become null. isSuccess then reads the top-level result.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

/**
 * Информация о транзакции TRON
 */
data class TronTransactionInfo(
    val id: String,
    val fee: Long,
    val blockNumber: Long,
    val blockTimestamp: Long,
    val contractResult: List<String>,
    val receipt: TronReceipt?,
    val result: String?,
    val resMessage: String?
) {
    data class TronReceipt(
        val energyUsage: Long,
        val energyUsageTotal: Long,
        val netUsage: Long,
        val result: String?
    )
    
    /**
     * A missing result counts as success, so info parsed from JSON with no "result" key reports
     * true; only a present value other than "SUCCESS", such as "FAILED", gives false.
     */
    val isSuccess: Boolean get() = result == null || result == "SUCCESS"
    
    companion object {
        fun fromJson(json: JSONObject): TronTransactionInfo {
            val contractResult = mutableListOf<String>()
            json.optJSONArray("contractResult")?.let { array ->
                for (i in 0 until array.length()) {
                    contractResult.add(array.getString(i))
                }
            }

            val receiptJson = json.optJSONObject("receipt")
            // Without a "receipt" object the receipt stays null rather than becoming a zero-filled
            // TronReceipt.
            val receipt = receiptJson?.let {
                TronReceipt(
                    energyUsage = it.optLong("energy_usage", 0),
                    energyUsageTotal = it.optLong("energy_usage_total", 0),
                    netUsage = it.optLong("net_usage", 0),
                    result = it.optString("result", null)
                )
            }

            return TronTransactionInfo(
                id = json.optString("id", ""),
                fee = json.optLong("fee", 0),
                blockNumber = json.optLong("blockNumber", 0),
                blockTimestamp = json.optLong("blockTimeStamp", 0),
                contractResult = contractResult,
                receipt = receipt,
                result = json.optString("result", null),
                resMessage = json.optString("resMessage", null)
            )
        }
    }
}
