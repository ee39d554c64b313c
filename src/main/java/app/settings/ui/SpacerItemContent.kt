/*
 * Emits an 80 dp empty Spacer as a lazy-list item, and the LazyItemScope receiver limits calls to
 * item content.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.SpacerItemContent() {
    Spacer(Modifier.height(80.dp))
}
