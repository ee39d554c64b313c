/*
 * Composes one lazy-list item chosen by types, reading the entry at the given index from items and
 * interpreting the other untyped constructor arguments per branch. Types 0 and 1 treat items as
 * NetworkUiModel entries, stateOrCounts as the ReceiveUiState holder and viewModelOrSelected as
 * the ReceiveViewModel, rendering a NetworkItem whose click goes through NetworkClickAction. Any
 * other type treats items as ActivityFilter values, stateOrCounts as a per-filter count map and
 * viewModelOrSelected as the current filter, rendering a FilterChip that passes its filter to
 * action. The arguments must match the branch, since each cast fails otherwise.
 */
package app.ui.receive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.ReceiveUiState
import app.wallet.model.NetworkUiModel
import app.wallet.ui.ActivityFilter
import app.wallet.ui.FilterChipIcon
import app.wallet.ui.TransactionListColors
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel

/**
 * Item content of the lazy lists: network rows, or activity filter chips.
 */
class NetworkChipItem(
    val items: List<*>,
    val stateOrCounts: Any,
    val viewModelOrSelected: Any,
    val action: Function<*>,
    val types: Int
) {
    @Composable
    fun LazyItemScope.Item(index: Int) {
        when (types) {
            0 -> {
                val network = items[index] as NetworkUiModel
                // Selection compares chain ids rather than objects, so a network counts as
                // selected even when the state holds a different instance with the same chainId;
                // with no selected network the safe call yields null and nothing is selected.
                val isSelected = (stateOrCounts as State<ReceiveUiState>).value.selectedNetwork?.chainId == network.chainId
                NetworkItem(
                    network,
                    isSelected,
                    onClick = NetworkClickAction(
                        viewModelOrSelected as ReceiveViewModel,
                        network,
                        action as () -> Unit,
                        0
                    )
                )
            }
            1 -> {
                val network = items[index] as NetworkUiModel
                val isSelected = (stateOrCounts as State<ReceiveUiState>).value.selectedNetwork?.chainId == network.chainId
                NetworkItem(
                    network,
                    isSelected,
                    onClick = NetworkClickAction(
                        viewModelOrSelected as ReceiveViewModel,
                        network,
                        action as () -> Unit,
                        1
                    )
                )
            }
            else -> {
                val filter = items[index] as ActivityFilter
                // A filter absent from the map, or mapped to null, shows a count of 0.
                val count = (stateOrCounts as Map<*, *>)[filter] as Int? ?: 0
                val isSelected = viewModelOrSelected as ActivityFilter == filter
                FilterChip(
                    selected = isSelected,
                    onClick = { (action as (ActivityFilter) -> Unit)(filter) },
                    label = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            Text(
                                text = "${filter.label} ($count)",
                                maxLines = 1
                            )
                        }
                    },
                    leadingIcon = if (isSelected) {
                        { FilterChipIcon(filter) }
                    } else null,
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = TransactionListColors.cardBackground,
                        selectedContainerColor = TransactionListColors.accentColor.copy(alpha = 0.2f),
                        labelColor = TransactionListColors.mutedTextColor,
                        selectedLabelColor = TransactionListColors.textWhite
                    ),
                    border = FilterChipDefaults.filterChipBorder(
                        enabled = true,
                        selected = isSelected,
                        borderColor = TransactionListColors.cardBorder,
                        selectedBorderColor = TransactionListColors.accentColor.copy(alpha = 0.5f)
                    )
                )
            }
        }
    }
}
