/*
 * Adds one TimeRangeButton for each TimeRange entry, in declaration order, and gives every button
 * the same detail state and selection callback.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.wallet.model.TimeRange
import app.wallet.model.TokenDetailState

fun LazyListScope.LazyRowContent(
    detailState: TokenDetailState,
    onTimeRangeSelected: (TimeRange) -> Unit
) {
    items(
        items = TimeRange.entries,
        contentType = { "time_range_button" }
    ) { timeRange ->
        TimeRangeButton(timeRange, detailState, onTimeRangeSelected)
    }
}
