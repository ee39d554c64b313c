/*
 * Builds a TronscanTrc20Token from a JSON object that may use either of two key naming schemes.
 * Each field reads its snake_case key, falls back to the alternative key, and then falls back to a
 * fixed default, so missing keys never raise an error.
 */
package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger

import org.json.JSONObject

/**
 * TRC-20 token details. Each field is read from its snake_case key first,
 * falling back to the alternative key name.
 */
data class TronscanTrc20Token(
    val contractAddress: String,
    val name: String,
    val symbol: String,
    val decimals: Int,
    val totalSupply: BigInteger,
    val holderCount: Long,
    val transferCount: Long,
    val iconUrl: String?,
    val priceInTrx: Double?,
    val priceInUsd: Double?,
) {
    companion object {
        fun fromJson(json: JSONObject): TronscanTrc20Token {
            // The alternative lookup runs every time, because it is passed as the fallback
            // argument, but its value is used only when the first key is absent.
            val contractAddr = json.optString("contract_address", json.optString("contractAddress", ""))
            val nameVal = json.optString("name", json.optString("tokenName", ""))
            val symbolVal = json.optString("symbol", json.optString("tokenAbbr", ""))
            val decimalsVal = json.optInt("decimals", json.optInt("tokenDecimal", 0))
            val totalSupplyVal = try {
                // The lookup ends at "0" when both keys are missing; a decimal or non-numeric
                // supply string throws and becomes ZERO.
                BigInteger(json.optString("total_supply", json.optString("totalSupply", "0")))
            } catch (e: Exception) {
                BigInteger.ZERO
            }
            // Both counts default to 0 when neither key is present.
            val holderCountVal = json.optLong("holder_count", json.optLong("nrOfTokenHolders", 0L))
            val transferCountVal = json.optLong("transfer_count", json.optLong("transferCount", 0L))
            // With neither key present, iconUrl is null.
            val iconUrlVal = json.optString("icon_url", json.optString("tokenLogo", null))
            // When neither price key exists, the inner fallback returns 0.0, so the price is 0.0
            // rather than null; it is null only when the stored value itself reads as NaN.
            val priceTrxVal = json.optDouble("price_trx", json.optDouble("tokenPriceInTrx", 0.0))
                .takeUnless { it.isNaN() }
            val priceUsdVal = json.optDouble("price_usd", json.optDouble("tokenPriceInUsd", 0.0))
                .takeUnless { it.isNaN() }
            return TronscanTrc20Token(
                contractAddress = contractAddr,
                name = nameVal,
                symbol = symbolVal,
                decimals = decimalsVal,
                totalSupply = totalSupplyVal,
                holderCount = holderCountVal,
                transferCount = transferCountVal,
                iconUrl = iconUrlVal,
                priceInTrx = priceTrxVal,
                priceInUsd = priceUsdVal,
            )
        }
    }
}
