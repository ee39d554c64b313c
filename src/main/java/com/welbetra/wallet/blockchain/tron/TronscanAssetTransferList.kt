/*
 * Parses a Tronscan asset-transfer response into a total count and a list of transfer records.
 * fromJson reads "total", then walks the "data" array and maps each element's keys onto an
 * AssetTransfer, with defaults for any missing key.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONArray
import org.json.JSONObject

data class TronscanAssetTransferList(
    val total: Long,
    val transfers: List<AssetTransfer>
) {
    data class AssetTransfer(
        val transactionHash: String,
        val blockNumber: Long,
        val timestamp: Long,
        val from: String,
        val to: String,
        val assetName: String,
        val amount: Long,
        val confirmed: Boolean
    )

    companion object {
        fun fromJson(json: JSONObject): TronscanAssetTransferList {
            // The total is taken as reported and is not checked against the number of entries
            // parsed below; it is 0 when the key is absent.
            val total = json.optLong("total", 0)
            val dataArray = json.optJSONArray("data") ?: JSONArray()

            val transfers = mutableListOf<AssetTransfer>()
            for (i in 0 until dataArray.length()) {
                // getJSONObject throws JSONException when an element is not an object, so one
                // malformed entry aborts the whole parse.
                val item = dataArray.getJSONObject(i)
                // Missing strings become empty and missing numbers become 0, but a missing
                // "confirmed" counts as confirmed.
                transfers.add(
                    AssetTransfer(
                        transactionHash = item.optString("transactionHash", ""),
                        blockNumber = item.optLong("block", 0),
                        timestamp = item.optLong("timestamp", 0),
                        from = item.optString("transferFromAddress", ""),
                        to = item.optString("transferToAddress", ""),
                        assetName = item.optString("tokenName", ""),
                        amount = item.optLong("amount", 0),
                        confirmed = item.optBoolean("confirmed", true)
                    )
                )
            }

            return TronscanAssetTransferList(total, transfers)
        }
    }
}
