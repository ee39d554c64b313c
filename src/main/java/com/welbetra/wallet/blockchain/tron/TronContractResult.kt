/*
 * Wraps the JSON reply of a TRON constant contract call and decodes its first returned hex value.
 * fromJson collects the result flag, message, constant_result strings and energy_used. The getters
 * read only constantResult[0] and return null when the list is empty or decoding throws.
 */
package com.welbetra.wallet.blockchain.tron

import java.math.BigInteger
import org.json.JSONObject

/**
 * Result of TRON contract call (constant call)
 */
data class TronContractResult(
    val result: Boolean,
    val constantResult: List<String>,
    val energyUsed: Long,
    val message: String?
) {
    /**
     * Get first result as hex string
     */
    fun getResultAsHex(): String? {
        return constantResult.firstOrNull()
    }

    /**
     * Get first result as BigInteger
     */
    fun getResultAsBigInteger(): java.math.BigInteger? {
        if (constantResult.isEmpty()) return null
        return try {
            // Parsed in radix 16, so text that is not hex throws and yields null.
            java.math.BigInteger(constantResult[0], 16)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Get result as UTF-8 string (for string return types)
     */
    fun getResultAsString(): String? {
        if (constantResult.isEmpty()) return null

        return try {
            // String return type: offset (32 bytes) + length (32 bytes) + data
            val hex = constantResult[0]
            // Fewer than 128 hex chars cannot hold the 32-byte offset and 32-byte length words.
            if (hex.length < 128) return null

            // Chars 64 to 128 are the length word, and the offset word is skipped; a length of 5
            // reads data chars 128 to 138.
            val lengthHex = hex.substring(64, 128)
            val length = java.math.BigInteger(lengthHex, 16).toInt()

            if (length == 0 || length > 256) return null

            // minOf clips the slice when the hex is shorter than the declared length.
            val dataHex = hex.substring(128, minOf(128 + length * 2, hex.length))
            dataHex.chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()
                .toString(Charsets.UTF_8)
                .trim()
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun fromJson(json: JSONObject): TronContractResult {
            val result = json.optJSONObject("result")?.optBoolean("result", false) ?: false
            val message = json.optJSONObject("result")?.optString("message", null)

            val constantResult = mutableListOf<String>()
            val resultArray = json.optJSONArray("constant_result")
            if (resultArray != null) {
                for (i in 0 until resultArray.length()) {
                    constantResult.add(resultArray.getString(i))
                }
            }

            val energyUsed = json.optLong("energy_used", 0)

            // Non-empty constant_result counts as success even if the node's flag is false.
            return TronContractResult(
                result = result || constantResult.isNotEmpty(),
                constantResult = constantResult,
                energyUsed = energyUsed,
                message = message
            )
        }
    }
}
