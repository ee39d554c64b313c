/*
 * Turns a TRC-20 holdings JSON object into a TronscanTrc20Holdings with one Trc20Holding per
 * element of the data array, kept in array order. The companion fromJson walks the array and maps
 * each element's keys to fields, putting defaults in place of absent keys.
 */
package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger

import org.json.JSONArray
import org.json.JSONObject

/**
 * TRC-20 holdings list: a `total` count and the `data` array of tokens.
 * Unparseable balances fall back to zero, missing prices to null.
 */
data class TronscanTrc20Holdings(
    val total: Int,
    val tokens: List<Trc20Holding>,
) {

    /**
     * One token entry; balance is the integer read from the JSON string and is not scaled by
     * decimals.
     */
    data class Trc20Holding(
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val decimals: Int,
        val balance: BigInteger,
        val priceInTrx: Double?,
        val priceInUsd: Double?,
        val valueInUsd: Double?,
        val logo: String?,
    )

    companion object {

        fun fromJson(json: JSONObject): TronscanTrc20Holdings {
            // total comes from the response, not from counting parsed items, so it can differ from
            // tokens.size.
            val total = json.optInt("total", 0)
            // A missing data array gives an empty token list rather than an error.
            val dataArray = json.optJSONArray("data") ?: JSONArray()
            val list = mutableListOf<Trc20Holding>()
            for (i in 0 until dataArray.length()) {
                // getJSONObject throws if an element is not an object, and nothing here catches
                // it, so one such element fails the whole parse.
                val item = dataArray.getJSONObject(i)
                // The address prefers tokenId, then contract_address, then an empty string;
                // optDouble with no fallback gives NaN for a missing or non-numeric key, which
                // takeUnless turns into null.
                list.add(
                    Trc20Holding(
                        contractAddress = item.optString("tokenId", item.optString("contract_address", "")),
                        name = item.optString("tokenName", ""),
                        symbol = item.optString("tokenAbbr", ""),
                        decimals = item.optInt("tokenDecimal", 0),
                        balance = try {
                            // A string such as "12.5" or "abc" makes BigInteger throw, and the
                            // catch below yields zero.
                            BigInteger(item.optString("balance", "0"))
                        } catch (e: Exception) {
                            BigInteger.ZERO
                        },
                        priceInTrx = item.optDouble("tokenPriceInTrx").takeUnless { it.isNaN() },
                        priceInUsd = item.optDouble("tokenPriceInUsd").takeUnless { it.isNaN() },
                        valueInUsd = item.optDouble("amount_in_usd").takeUnless { it.isNaN() },
                        logo = item.optString("tokenLogo", null),
                    )
                )
            }
            return TronscanTrc20Holdings(total, list)
        }
    }
}
