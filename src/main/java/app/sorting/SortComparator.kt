/*
 * Orders values for sorting through one Comparator whose integer mode picks the element type, the
 * compared field and the direction. Each call casts both arguments to that mode's type, so a mode
 * used on the wrong list throws ClassCastException.
 */
package app.sorting

import app.wallet.model.TokenSource
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Transaction
import app.wallet.model.PricePoint as PriceInfo
import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

/**
 * Унифицированный компаратор для сортировки
 * Заменяет дублирующиеся лямбды для разных типов
 * Режим задаёт тип элементов, поле и направление сравнения
 */
class SortComparator(
    private val mode: Int
) : Comparator<Any?> {
    
    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        // compareValues ranks null below any value, and passing o2 first reverses the order; any
        // mode outside 0 to 12 compares PricePoint timestamps ascending.
        return when (mode) {
            0 -> (o1 as Comparable<Any?>).compareTo(o2 as Comparable<Any?>)
            // With false below true, the swapped arguments put official sources first.
            1 -> compareValues((o2 as TokenSource).isOfficial, (o1 as TokenSource).isOfficial)
            2 -> compareValues((o1 as TokenUiModel).balanceUsd, (o2 as TokenUiModel).balanceUsd)
            // Lowercasing with Locale.ROOT keeps case and device locale from changing the order.
            3 -> compareValues(
                (o1 as TokenUiModel).name.lowercase(Locale.ROOT),
                (o2 as TokenUiModel).name.lowercase(Locale.ROOT)
            )
            4 -> compareValues((o1 as TokenUiModel).balance, (o2 as TokenUiModel).balance)
            5 -> compareValues((o2 as TokenUiModel).balanceUsd, (o1 as TokenUiModel).balanceUsd)
            6 -> compareValues(
                (o2 as TokenUiModel).name.lowercase(Locale.ROOT),
                (o1 as TokenUiModel).name.lowercase(Locale.ROOT)
            )
            7 -> compareValues((o2 as TokenUiModel).balance, (o1 as TokenUiModel).balance)
            8 -> compareValues((o2 as TokenUiModel).balance, (o1 as TokenUiModel).balance)
            9 -> compareValues((o2 as TokenSource).isOfficial, (o1 as TokenSource).isOfficial)
            10 -> compareValues((o2 as Transaction).timestamp, (o1 as Transaction).timestamp)
            11 -> compareValues((o2 as TokenUiModel).balance, (o1 as TokenUiModel).balance)
            // Each entry value must be a Long or null, or the cast throws.
            12 -> compareValues(
                (o1 as Map.Entry<*, *>).value as Long?,
                (o2 as Map.Entry<*, *>).value as Long?
            )
            else -> compareValues((o1 as PriceInfo).timestamp, (o2 as PriceInfo).timestamp)
        }
    }
}
