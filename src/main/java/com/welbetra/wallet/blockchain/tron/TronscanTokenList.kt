/*
 * Parses a Tronscan-style token list response into a reported total and one TokenOverview per
 * array element. fromJson reads "total", then the array under "tokens", falling back to "data".
 * Each field tries one key and then an alternate key, defaulting to an empty string or zero, and
 * the market figures become null when absent.
 */
package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger

import org.json.JSONArray
import org.json.JSONObject

data class TronscanTokenList(
    val total: Long,
    val tokens: List<TokenOverview>
) {
    data class TokenOverview(
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val decimals: Int,
        val totalSupply: BigInteger,
        val holderCount: Long,
        val priceInUsd: Double?,
        val volume24h: Double?,
        val marketCap: Double?
    )

    companion object {
        fun fromJson(json: JSONObject): TronscanTokenList {
            // The total is read separately from the array, so it can differ from tokens.size, for
            // example when the response holds only one page.
            val total = json.optLong("total", 0)
            // The key order is the reverse of TronscanTokenHoldings, which tries "data" first.
            val tokensArray = json.optJSONArray("tokens") ?: json.optJSONArray("data") ?: JSONArray()
            val tokens = mutableListOf<TokenOverview>()
            for (i in 0 until tokensArray.length()) {
                val obj = tokensArray.getJSONObject(i)
                // An element such as {"tokenAbbr":"X","tokenDecimal":6} yields the symbol "X" and
                // 6 decimals through the fallback keys.
                tokens.add(TokenOverview(
                    contractAddress = obj.optString("contractAddress", obj.optString("contract_address", "")),
                    name = obj.optString("name", obj.optString("tokenName", "")),
                    symbol = obj.optString("abbr", obj.optString("tokenAbbr", "")),
                    decimals = obj.optInt("decimal", obj.optInt("tokenDecimal", 0)),
                    // An unparsable supply counts as zero
                    totalSupply = try { BigInteger(obj.optString("totalSupply", obj.optString("total_supply", "0"))) } catch (_: Exception) { BigInteger.ZERO },
                    holderCount = obj.optLong("nrOfTokenHolders", obj.optLong("holder_count", 0)),
                    priceInUsd = obj.optDouble("priceInUsd").takeIf { !it.isNaN() },
                    volume24h = obj.optDouble("volume24h").takeIf { !it.isNaN() },
                    marketCap = obj.optDouble("marketCap").takeIf { !it.isNaN() }
                ))
            }
            return TronscanTokenList(total, tokens)
        }
    }
}
