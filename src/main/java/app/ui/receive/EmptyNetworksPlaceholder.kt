/*
 * Renders a centered empty-state message as a lazy list item, using the shared search query state
 * to decide whether to add a hint. The heading always shows; the secondary line appears only while
 * the query is non-empty, so an empty list with no active search shows just the heading.
 */
package app.ui.receive

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height

/**
 * Empty state when no networks match the search query.
 */
class EmptyNetworksPlaceholder(val searchQuery: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "No networks found",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.titleMedium
                )
                // Reading the state's value ties this item's recomposition to query changes, so
                // the hint appears or disappears as the user types.
                if (searchQuery.value.isNotEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(
                        text = "Try a different search term",
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
