package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger

import org.json.JSONObject

/**
 * Модель данных для TRC-20 трансфера, полученная из Tronscan API.
 *
 * @property transactionId Хеш транзакции в блокчейне TRON
 * @property blockNumber Номер блока
 * @property timestamp Временная метка транзакции
 * @property from Адрес отправителя
 * @property to Адрес получателя
 * @property contractAddress Адрес контракта токена
 * @property tokenName Имя токена
 * @property tokenSymbol Символ токена
 * @property tokenDecimals Количество десятичных знаков токена
 * @property amount Сумма перевода (строка)
 * @property confirmed Статус подтверждения транзакции
 */
data class TronscanTrc20Transfer(
    val transactionId: String,
    val blockNumber: Long,
    val timestamp: Long,
    val from: String,
    val to: String,
    val contractAddress: String,
    val tokenName: String,
    val tokenSymbol: String,
    val tokenDecimals: Int,
    val amount: String,
    val confirmed: Boolean
) {
    /**
     * Возвращает сумму как BigInteger для точных вычислений.
     * Если строку не удаётся разобрать, возвращает ноль.
     */
    val amountBigInteger: BigInteger get() {
        // BigInteger accepts only an integer string, so a fractional value such as "1.5" or a
        // non-numeric one becomes zero rather than being rounded.
        return try {
            BigInteger(amount)
        } catch (e: Exception) {
            BigInteger.ZERO
        }
    }

    companion object {
        fun fromJson(json: JSONObject): TronscanTrc20Transfer {
            // Обрабатываем оба возможных формата ответа API
            val tokenInfo = json.optJSONObject("tokenInfo") ?: JSONObject()

            // Each field reads the first key and falls back to the second only when the first is
            // absent, so the first key wins if both are present.
            val transactionId = json.optString("transaction_id", json.optString("transactionHash", ""))
            val blockNumber = json.optLong("block", json.optLong("blockNumber", 0))
            val timestamp = json.optLong("block_ts", json.optLong("timestamp", 0))
            val from = json.optString("from_address", json.optString("from", ""))
            val to = json.optString("to_address", json.optString("to", ""))
            val contractAddress = json.optString("contract_address", json.optString("contractAddress", ""))

            // tokenInfo is an empty object when missing, so these lookups fall through to the
            // top-level keys.
            val tokenName = tokenInfo.optString("tokenName", json.optString("tokenName", ""))
            val tokenSymbol = tokenInfo.optString("tokenAbbr", json.optString("tokenSymbol", ""))
            // With neither key present, decimals default to 0.
            val tokenDecimals = tokenInfo.optInt("tokenDecimal", json.optInt("tokenDecimals", 0))
            val amount = json.optString("quant", json.optString("amount", "0"))
            // A transfer is treated as confirmed when neither flag is present.
            val confirmed = json.optBoolean("confirmed", json.optBoolean("finalResult", true))

            return TronscanTrc20Transfer(
                transactionId = transactionId,
                blockNumber = blockNumber,
                timestamp = timestamp,
                from = from,
                to = to,
                contractAddress = contractAddress,
                tokenName = tokenName,
                tokenSymbol = tokenSymbol,
                tokenDecimals = tokenDecimals,
                amount = amount,
                confirmed = confirmed
            )
        }
    }
}
