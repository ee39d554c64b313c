/*
 * Keeps one JSON snapshot of per-token balances and their USD total in private SharedPreferences
 * under a single key. cacheBalances writes it, loadCached reads it back, and recordSent loads it,
 * lowers one token after a send, recomputes the USD figures and writes it again through
 * cacheBalances. Amounts are stored as plain decimal strings and become BigDecimal only for
 * arithmetic.
 */
package app.data.transaction

import android.content.Context
import android.util.Log
import java.math.BigDecimal
import kotlinx.serialization.json.Json

class BalanceCache(val context: Context) {

    val preferences by lazy {
        context.getSharedPreferences("balance_cache", Context.MODE_PRIVATE)
    }

    val json = Json(builderAction = JsonConfigLambda.JSON_DEFAULT)

    /**
     * Replaces any earlier snapshot and stamps it with the current time. apply() writes in the
     * background, and an encoding failure is only logged, which leaves the previous entry in
     * place.
     */
    fun cacheBalances(tokens: List<CachedTokenBalance>, totalBalanceUsd: BigDecimal) {
        val data = CachedBalanceData(
            tokens = tokens,
            totalBalanceUsd = totalBalanceUsd.toPlainString(),
            cachedAt = System.currentTimeMillis()
        )

        try {
            val jsonString = json.encodeToString(CachedBalanceData.serializer(), data)
            preferences.edit()
                .putString("balance_data", jsonString)
                .apply()
        } catch (e: Exception) {
            Log.e("BalanceCache", "Failed to cache balances: ${e.message}")
        }
    }

    fun recordSent(tokenId: String, sentAmount: BigDecimal, priceUsd: BigDecimal) {
        val cached = loadCached() ?: return
        val updatedTokens = cached.tokens.map { token ->
            if (token.tokenId != tokenId) return@map token
            val currentBalance = BigDecimal(token.balance)
            // A send larger than the cached balance is clamped to zero: a balance of 1.5 minus 2
            // gives -0.5, which is stored as 0.
            val newBalance = (currentBalance - sentAmount).coerceAtLeast(BigDecimal.ZERO)
            val balanceUsd = newBalance.multiply(priceUsd)
            token.copy(
                balance = newBalance.toPlainString(),
                balanceUsd = balanceUsd.toPlainString(),
                cachedAt = System.currentTimeMillis()
            )
        }
        // The total is re-summed from every token's stored balanceUsd, so unchanged tokens keep
        // their old USD values. An unknown tokenId still leads to a rewrite with a fresh
        // timestamp.
        val totalUsd = updatedTokens.fold(BigDecimal.ZERO) { acc, t ->
            acc + BigDecimal(t.balanceUsd)
        }
        cacheBalances(updatedTokens, totalUsd)
    }

    fun loadCached(): CachedBalanceData? {
        val jsonString = preferences.getString("balance_data", null)
            ?: return null

        return try {
            json.decodeFromString(CachedBalanceData.serializer(), jsonString)
        } catch (e: Exception) {
            // An entry that cannot be decoded is removed, so later calls return null straight from
            // getString.
            preferences.edit().remove("balance_data").apply()
            null
        }
    }
}
