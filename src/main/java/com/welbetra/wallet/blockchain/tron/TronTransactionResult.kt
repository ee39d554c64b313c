/*
 * Turns the JSON reply to a TRON transaction broadcast into a result, taking success from the
 * boolean "result" key, which defaults to false, and hex-decoding the message where possible.
 */
package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.hexToByteArray
import org.json.JSONObject

/**
 * Результат отправки транзакции
 */
data class TronTransactionResult(
    val success: Boolean,
    val txId: String?,
    val errorCode: String?,
    val errorMessage: String?
) {
    companion object {
        fun fromJson(json: JSONObject): TronTransactionResult {
            return TronTransactionResult(
                success = json.optBoolean("result", false),
                txId = json.optString("txid", null),
                errorCode = json.optString("code", null),
                errorMessage = json.optString("message", null)?.let {
                    // Декодируем hex-сообщение если оно закодировано
                    try {
                        String(it.hexToByteArray(), Charsets.UTF_8)
                    } catch (e: Exception) {
                        // Any exception from hex decoding or UTF-8 conversion falls back to the
                        // raw message text, so a plain-text message passes through unchanged.
                        it
                    }
                }
            )
        }
    }
}
