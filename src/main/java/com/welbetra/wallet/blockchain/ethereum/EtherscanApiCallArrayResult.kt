package com.welbetra.wallet.blockchain.ethereum

import org.json.JSONArray
import org.json.JSONObject

/**
 * Execute API call and return result as JSON array
 */
internal fun EtherscanClient.apiCallArrayResult(
    module: String,
    action: String,
    params: Map<String, String>
): JSONArray {
    val url = buildUrl(module, action, params)
    val json = executeRequest(url)
    val obj = JSONObject(json)

    val status = obj.getString("status")
    val message = obj.optString("message", "")

    // Handle "No transactions found" as empty result, not error
    if (status != "1") {
        if (message.contains("No transactions found") || message.contains("No records found")) {
            return JSONArray()
        }
        val result = obj.optString("result", "")
        throw EtherscanException(message, result)
    }

    return obj.getJSONArray("result")
}
