/*
 * Holds a snapshot of a TRON account and builds it from the account JSON through the companion
 * fromJson. fromJson either returns an all-zero, non-activated record or reads the scalar fields
 * and the frozenV2, unfrozenV2 and assetV2 arrays into the constructor. The getters derive their
 * totals from these stored values on every access. For example, bandwidth with free limit 600,
 * free used 100, net limit 1000 and net used 200 gives (600-100)+(1000-200) = 1300. A balance of
 * 2_500_000 SUN gives 2.5 TRX.
 */
package com.welbetra.wallet.blockchain.tron

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// ── TronAccountInfo ───────────────────────────────────────────────────────────

/**
 * Информация об аккаунте TRON: баланс, ресурсы (бандвич, энергия),
 * стейкинг и балансы TRC10.
 */
data class TronAccountInfo(
    val address:             String,
    val balanceSun:          Long,           // баланс в SUN
    val createTime:          Long,
    val latestOperationTime: Long,
    val freeNetUsed:         Long,
    val freeNetLimit:        Long,
    val netUsed:             Long,
    val netLimit:            Long,
    val energyUsed:          Long,
    val energyLimit:         Long,
    val frozenV2:            List<FrozenV2>,
    val unfrozenV2:          List<UnfrozenV2>,
    val trc10Balances:       Map<String, Long>,  // { key: value } из assetV2
    val isActivated:         Boolean,
) {
    /**
     * stakedForBandwidth counts a null type or "BANDWIDTH", and stakedForEnergy counts only
     * "ENERGY". An entry with any other type adds to neither total.
     */
    data class FrozenV2(
        val type:   String?,         // null = BANDWIDTH, "ENERGY" = ENERGY
        val amount: Long,
    )

    /**
     * No derived property reads these entries; they are only stored as parsed.
     */
    data class UnfrozenV2(
        val type:              String?,
        val unfreezeAmount:    Long,
        val unfreezeExpireTime: Long,
    )

    /** Доступный бандвич = free + платный - использованный */
    val availableBandwidth: Long
        get() = (freeNetLimit - freeNetUsed) + (netLimit - netUsed)

    /** Доступная энергия */
    val availableEnergy: Long
        get() = energyLimit - energyUsed

    /** Баланс в TRX */
    val balanceTrx: Double
        get() = balanceSun / 1_000_000.0

    /** Стейкнуто для бандвика (type=null или "BANDWIDTH") */
    val stakedForBandwidth: Long
        get() = frozenV2.filter { it.type == null || it.type == "BANDWIDTH" }.sumOf { it.amount }

    /** Стейкнуто для энергии */
    val stakedForEnergy: Long
        get() = frozenV2.filter { it.type == "ENERGY" }.sumOf { it.amount }

    /**
     * The companion's fromJson is the only parsing entry point. Any JSONException from a malformed
     * array element propagates to the caller.
     */
    companion object {
        /**
         * Парсинг JSON аккаунта.
         * Без полей address и create_time аккаунт считается неактивированным.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject, queriedAddress: String): TronAccountInfo {
            // Нет address и create_time — аккаунт не активирован
            if (!json.has("address") && !json.has("create_time")) {
                // Both keys must be absent to reach this branch. If only one of them is present,
                // the account is parsed below as activated. The queried address is kept so the
                // caller still knows which account this is.
                return TronAccountInfo(
                    address             = queriedAddress,
                    balanceSun          = 0L, createTime = 0L,
                    latestOperationTime = 0L,
                    freeNetUsed = 0L, freeNetLimit = 0L,
                    netUsed = 0L, netLimit = 0L,
                    energyUsed = 0L, energyLimit = 0L,
                    frozenV2 = emptyList(), unfrozenV2 = emptyList(),
                    trc10Balances = emptyMap(), isActivated = false,
                )
            }

            // Парсим frozenV2
            val frozenV2 = mutableListOf<FrozenV2>()
            // optJSONArray yields null when the key is missing or is not an array, so the list
            // simply stays empty.
            json.optJSONArray("frozenV2")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // aborts the whole parse.
                    val e = arr.getJSONObject(i)
                    // A missing type key yields null, which the getters treat as bandwidth.
                    val type = e.optString("type", null)  // null → Bandwidth
                    frozenV2.add(FrozenV2(type = type, amount = e.optLong("amount", 0L)))
                }
            }

            // Парсим unfrozenV2
            val unfrozenV2 = mutableListOf<UnfrozenV2>()
            json.optJSONArray("unfrozenV2")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val e = arr.getJSONObject(i)
                    // A missing amount or expiry time becomes 0 rather than failing the parse.
                    unfrozenV2.add(UnfrozenV2(
                        type               = e.optString("type", null),
                        unfreezeAmount     = e.optLong("unfreeze_amount", 0L),
                        unfreezeExpireTime = e.optLong("unfreeze_expire_time", 0L),
                    ))
                }
            }

            // Парсим assetV2 (TRC10 токены)
            val trc10 = mutableMapOf<String, Long>()
            json.optJSONArray("assetV2")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val e = arr.getJSONObject(i)
                    val key = e.optString("key", "")
                    val value = e.optLong("value", 0L)
                    // When keys repeat, the later entry's value overwrites the earlier one in the
                    // map.
                    if (key.isNotEmpty()) trc10[key] = value
                }
            }

            // Missing numeric fields default to 0, and a missing address falls back to the queried
            // one. Reaching this point always marks the account as activated.
            return TronAccountInfo(
                address             = json.optString("address", queriedAddress),
                balanceSun          = json.optLong("balance", 0L),
                createTime          = json.optLong("create_time", 0L),
                latestOperationTime = json.optLong("latest_opration_time", 0L),
                freeNetUsed         = json.optLong("free_net_usage", 0L),
                freeNetLimit        = json.optLong("free_net_limit", 0L),
                netUsed             = json.optLong("net_usage", 0L),
                netLimit            = json.optLong("net_limit", 0L),
                energyUsed          = json.optLong("energy_usage", 0L),
                energyLimit         = json.optLong("energy_limit", 0L),
                frozenV2            = frozenV2,
                unfrozenV2          = unfrozenV2,
                trc10Balances       = trc10,
                isActivated         = true,
            )
        }
    }
}
