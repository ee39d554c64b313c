/*
 * Parses a transaction list response into a total count and the parsed entries of its "data"
 * array.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONArray
import org.json.JSONObject

/**
 * Список транзакций TRON
 */
data class TronscanTransactionList(
    val total: Long,                     // Общее количество транзакций
    val transactions: List<TronscanTransaction>  // Список транзакций
) {
    companion object {
        /**
         * Создает объект TronscanTransactionList из JSON
         */
        fun fromJson(json: JSONObject): TronscanTransactionList {
            // The total comes straight from the response and is not counted from the array, so it
            // can differ from transactions.size.
            val total = json.optLong("total", 0)
            // A missing "data" array yields an empty list rather than an error.
            val data = json.optJSONArray("data") ?: JSONArray()
            val transactions = mutableListOf<TronscanTransaction>()
            
            for (i in 0 until data.length()) {
                // getJSONObject throws a JSONException if an element is not an object.
                transactions.add(TronscanTransaction.fromJson(data.getJSONObject(i)))
            }
            
            return TronscanTransactionList(
                total = total,
                transactions = transactions
            )
        }
    }
}
