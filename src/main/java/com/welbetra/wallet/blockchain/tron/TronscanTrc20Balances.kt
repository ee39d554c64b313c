package com.welbetra.wallet.blockchain.tron

import org.json.JSONArray
import org.json.JSONObject

/**
 * TRC-20 balances of an account as /api/account/token_asset_overview lists them, fields under
 * the API's own names. Balances stay the raw integer strings the API sent.
 */
data class TronscanTrc20Balances(
    val total: Int,
    val data: List<Trc20Balance>,
) {

    data class Trc20Balance(
        val tokenId: String,
        val tokenName: String,
        val tokenAbbr: String,
        val tokenDecimal: Int,
        val balance: String?,
    )

    companion object {

        fun fromJson(json: JSONObject): TronscanTrc20Balances {
            val dataArray = json.optJSONArray("data") ?: JSONArray()
            val list = (0 until dataArray.length()).map { i ->
                val item = dataArray.getJSONObject(i)
                Trc20Balance(
                    tokenId = item.optString("tokenId", item.optString("contract_address", "")),
                    tokenName = item.optString("tokenName", ""),
                    tokenAbbr = item.optString("tokenAbbr", ""),
                    tokenDecimal = item.optInt("tokenDecimal", 0),
                    balance = item.optString("balance", null),
                )
            }
            return TronscanTrc20Balances(json.optInt("total", 0), list)
        }
    }
}
