/*
 * Builds a TronscanContract from either a wrapped response or a bare contract object. fromJson
 * picks the object first, then reads each field under one key name and falls back to another.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

data class TronscanContract(
    val address: String,
    val name: String,
    val balance: Long,
    val creator: String,
    val creationTime: Long,
    val isVerified: Boolean,
    val tokenType: String?,
    val tag: String?
) {
    companion object {
        fun fromJson(json: JSONObject): TronscanContract {
            // Use the first entry of "data" when present, otherwise the object itself
            val data = json.optJSONArray("data")?.optJSONObject(0) ?: json

            // Each nested call tries the first key and then the second. For example, an object
            // with only "create_time": 5 yields creationTime 5. The null fallbacks leave tokenType
            // and tag null when their keys are absent.
            return TronscanContract(
                address = data.optString("address", data.optString("contract_address", "")),
                name = data.optString("name", data.optString("contractName", "")),
                balance = data.optLong("balance", 0),
                creator = data.optString("creator", data.optString("creator_address", "")),
                creationTime = data.optLong("date_created", data.optLong("create_time", 0)),
                isVerified = data.optBoolean("verify_status", false),
                tokenType = data.optString("token_type", null),
                tag = data.optString("tag1", null)
            )
        }
    }
}
