/*
 * Draws a single-line outlined search field whose text is owned by the caller. Each edit is
 * reported through onSearchTextChange, and the clear button reports an empty string.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The AnimatedVisibilityScope receiver means this can only be called from inside
 * AnimatedVisibility content.
 */
@Composable
fun AnimatedVisibilityScope.SearchFieldContent(
    searchText: String,
    onSearchTextChange: (String) -> Unit
) {
    OutlinedTextField(
        value = searchText,
        onValueChange = onSearchTextChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        placeholder = { Text("Search wallets...") },
        leadingIcon = { SearchIconContent() },
        trailingIcon = {
            if (searchText.isNotEmpty()) {
                // The clear button appears only while searchText is non-empty, so an empty field
                // shows no trailing icon.
                IconButton(
                    onClick = { onSearchTextChange("") }
                ) {
                                                            CloseIconContent()
                }
            }
        },
        singleLine = true
    )
}
