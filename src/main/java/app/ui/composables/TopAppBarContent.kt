/*
 * Renders a transparent top app bar with no title, holding a back button, a search toggle and a
 * sort menu. The caller owns searchActive, showFilter and selectedSortOption as MutableState, and
 * the buttons here write to them directly. The more-vert button flips showFilter, which also
 * serves as the menu's expanded flag. Choosing a sort option stores it and then closes the menu.
 * Dismissing the menu closes it and leaves the selection unchanged.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * The opt-in is required because the Material3 TopAppBar API is marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBarContent(
    onNavigateBack: () -> Unit,
    searchActive: MutableState<Boolean>,
    selectedSortOption: MutableState<SortOption>,
    showFilter: MutableState<Boolean>
) {
    TopAppBar(
        title = { },
        navigationIcon = {
            // Back button
            IconButton(
                onClick = onNavigateBack
            ) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        },
        actions = {
            // Search toggle
            IconButton(
                onClick = { searchActive.value = !searchActive.value }
            ) {
                Icon(Icons.Default.Search, contentDescription = null)
            }

            // Sort button with its dropdown
            Box {
                IconButton(
                    onClick = { showFilter.value = !showFilter.value }
                ) {
                    Icon(Icons.Default.MoreVert, contentDescription = null)
                }
                // The menu sits in the same Box as its button, so both share one layout parent.
                SortDropdownMenu(
                    expanded = showFilter.value,
                    onDismissRequest = { showFilter.value = false },
                    selectedSortOption = selectedSortOption.value,
                    onSortOptionSelect = { option ->
                        selectedSortOption.value = option
                        showFilter.value = false
                    }
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent
        )
    )
}
