package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

/**
 * Current block as /wallet/getnowblock returns it
 */
data class TronBlock(
    val blockId: String,
    val blockNumber: Long,
    val timestamp: Long
) {
    companion object {
        fun fromJson(json: JSONObject): TronBlock {
            val rawData = json.getJSONObject("block_header").getJSONObject("raw_data")
            return TronBlock(
                blockId = json.getString("blockID"),
                blockNumber = rawData.optLong("number", 0),
                timestamp = rawData.optLong("timestamp", 0)
            )
        }
    }
}
