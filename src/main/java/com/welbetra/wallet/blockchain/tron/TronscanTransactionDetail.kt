/*
 * Models the details of one TRON transaction read from a JSON object, with optional nested
 * contract and token data. fromJson reads the top-level fields and falls back to other keys for
 * the hash, block and result. It takes fee and resource figures from a nested "cost" object.
 * isSuccess compares the parsed result string with "SUCCESS", so it depends on which key fromJson
 * read the result from.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONObject

/**
 * Подробная информация о транзакции TRON
 */
data class TronscanTransactionDetail(
    val hash: String,
    val block: Long,
    val timestamp: Long,
    val confirmed: Boolean,
    val result: String,
    val contractType: String,
    val ownerAddress: String,
    val toAddress: String,
    val amount: Long,
    val fee: Long,
    val energyUsed: Long,
    val energyFee: Long,
    val netUsed: Long,
    val netFee: Long,
    val contractData: ContractData?
) {
    /**
     * Данные контракта
     */
    data class ContractData(
        val data: String?,              // Данные транзакции
        val contractAddress: String?,   // Адрес контракта
        val tokenInfo: TokenInfo?       // Информация о токене (если это токен-транзакция)
    )
    
    /**
     * Информация о токене
     */
    data class TokenInfo(
        val tokenName: String,
        val tokenSymbol: String,
        val tokenDecimals: Int
    )
    
    /**
     * Проверяет успешность транзакции
     */
    fun isSuccess(): Boolean = result == "SUCCESS"
    
    /**
     * fromJson reads every field with opt* accessors, so a missing key gives the default value
     * instead of an exception. For example, {"txID":"abc"} gives hash "abc", block 0, result ""
     * and isSuccess() false. The key "contractRet" takes priority over "result", and "hash" takes
     * priority over "txID".
     */
    companion object {
        /**
         * Создает объект TronscanTransactionDetail из JSON
         */
        fun fromJson(json: JSONObject): TronscanTransactionDetail {
            // Извлекаем вложенные объекты
            val costJson = json.optJSONObject("cost") ?: JSONObject()
            // Without "contractData", this is null. The safe calls then leave both tokenInfoJson
            // and contractData null.
            val contractDataJson = json.optJSONObject("contractData")
            // Token info is looked up only inside "contractData", never at the top level.
            val tokenInfoJson = contractDataJson?.optJSONObject("tokenInfo")
            
            // Извлекаем данные контракта
            val contractData = contractDataJson?.let {
                // When the token object exists but lacks keys, its fields become "" and 0. When
                // "data" or "contract_address" is absent, those fields stay null.
                ContractData(
                    data = it.optString("data", null),
                    contractAddress = it.optString("contract_address", null),
                    tokenInfo = tokenInfoJson?.let { token ->
                        TokenInfo(
                            tokenName = token.optString("tokenName", ""),
                            tokenSymbol = token.optString("tokenAbbr", ""),
                            tokenDecimals = token.optInt("tokenDecimal", 0)
                        )
                    }
                )
            }
            
            // Создаем объект
            return TronscanTransactionDetail(
                hash = json.optString("hash", json.optString("txID", "")),
                block = json.optLong("block", json.optLong("blockNumber", 0)),
                timestamp = json.optLong("timestamp", 0),
                confirmed = json.optBoolean("confirmed", false),
                result = json.optString("contractRet", json.optString("result", "")),
                contractType = json.optString("contractType", ""),
                ownerAddress = json.optString("ownerAddress", ""),
                toAddress = json.optString("toAddress", ""),
                amount = json.optLong("amount", 0),
                fee = costJson.optLong("fee", 0),
                energyUsed = costJson.optLong("energy_usage_total", 0),
                energyFee = costJson.optLong("energy_fee", 0),
                netUsed = costJson.optLong("net_usage", 0),
                netFee = costJson.optLong("net_fee", 0),
                contractData = contractData
            )
        }
    }
}
