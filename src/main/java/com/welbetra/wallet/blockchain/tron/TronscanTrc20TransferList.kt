package com.welbetra.wallet.blockchain.tron

import org.json.JSONArray
import org.json.JSONObject

/**
 * Модель для списка TRC-20 трансферов из Tronscan API.
 *
 * @property total Общее количество трансферов
 * @property transfers Список трансферов
 */
data class TronscanTrc20TransferList(
    val total: Long,
    val transfers: List<TronscanTrc20Transfer>
) {
    companion object {
        fun fromJson(json: JSONObject): TronscanTrc20TransferList {
            // total is taken from the response, not from transfers.size, so the two can differ.
            val total = json.optLong("total", json.optLong("rangeTotal", 0))

            // Проверяем оба возможных формата ответа API
            val dataArray = json.optJSONArray("token_transfers") ?: json.optJSONArray("data") ?: JSONArray()
            // If neither array key is present, the list is empty.
            val transfers = mutableListOf<TronscanTrc20Transfer>()
            for (i in 0 until dataArray.length()) {
                // getJSONObject throws for a non-object element, which aborts the whole list.
                val transferJson = dataArray.getJSONObject(i)
                transfers.add(TronscanTrc20Transfer.fromJson(transferJson))
            }

            return TronscanTrc20TransferList(
                total = total,
                transfers = transfers
            )
        }
    }
}
