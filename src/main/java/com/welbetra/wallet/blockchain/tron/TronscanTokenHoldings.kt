/*
 * Parses a Tronscan-style JSON response of account token holdings into two lists split by token
 * type. fromJson reads the array under "data", falling back to "tokens", and builds one
 * TokenHolding per element. Most fields try a second key when the first is absent, and missing
 * values become empty strings or zero.
 */
package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger

import org.json.JSONArray
import org.json.JSONObject

data class TronscanTokenHoldings(
    val trc20Tokens: List<TokenHolding>,
    val trc10Tokens: List<TokenHolding>
) {
    /**
     * The balance is kept exactly as parsed and is not divided by tokenDecimals.
     */
    data class TokenHolding(
        val tokenId: String,
        val tokenName: String,
        val tokenSymbol: String,
        val tokenDecimals: Int,
        val balance: BigInteger,
        val tokenType: String,
        val tokenPriceInTrx: Double?,
        val tokenLogo: String?
    )

    companion object {
        fun fromJson(json: JSONObject): TronscanTokenHoldings {
            val trc20 = mutableListOf<TokenHolding>()
            val trc10 = mutableListOf<TokenHolding>()

            // If neither key holds an array, an empty array is used, so the result has two empty
            // lists rather than an error.
            val tokensArray = json.optJSONArray("data") ?: json.optJSONArray("tokens") ?: JSONArray()
            for (i in 0 until tokensArray.length()) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse.
                val obj = tokensArray.getJSONObject(i)
                // Each inner optString supplies the outer default, so an element with only
                // "contract_address":"T1" gets tokenId "T1".
                val holding = TokenHolding(
                    tokenId = obj.optString("tokenId", obj.optString("contract_address", "")),
                    tokenName = obj.optString("tokenName", ""),
                    tokenSymbol = obj.optString("tokenAbbr", obj.optString("tokenSymbol", "")),
                    tokenDecimals = obj.optInt("tokenDecimal", obj.optInt("decimals", 0)),
                    // An unparsable balance counts as zero
                    balance = try { BigInteger(obj.optString("balance", obj.optString("amount", "0"))) } catch (_: Exception) { BigInteger.ZERO },
                    tokenType = obj.optString("tokenType", ""),
                    tokenPriceInTrx = obj.optDouble("tokenPriceInTrx").takeIf { !it.isNaN() },
                    tokenLogo = obj.optString("tokenLogo", null)
                )
                // Anything that is not trc20 is listed as trc10
                if (holding.tokenType == "trc20") trc20.add(holding) else trc10.add(holding)
            }
            return TronscanTokenHoldings(trc20, trc10)
        }
    }
}
