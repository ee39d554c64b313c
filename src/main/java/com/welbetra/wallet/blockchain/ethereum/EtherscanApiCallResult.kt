/*
 * Follows the same request flow but returns result as a string when status is "1". Otherwise it
 * throws EtherscanException with the message, or "Unknown error", and the result text.
 */
package com.welbetra.wallet.blockchain.ethereum

import org.json.JSONObject

/**
 * Execute API call and return result string
 */
internal fun EtherscanClient.apiCallResult(
    module: String,
    action: String,
    params: Map<String, String>
): String {
    val url = buildUrl(module, action, params)
    val json = executeRequest(url)
    val obj = JSONObject(json)

    val status = obj.getString("status")
    if (status == "1") {
        return obj.getString("result")
    }

    val message = obj.optString("message", "Unknown error")
    val result = obj.optString("result", "")
    throw EtherscanException(message, result)
}
