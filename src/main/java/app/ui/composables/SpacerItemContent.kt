package app.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lazy list item that adds 80dp of vertical space.
@Composable
fun LazyItemScope.SpacerItemContent() {
    // Fixed 80dp gap that does not change with content or screen size.
    Spacer(modifier = Modifier.height(80.dp))
}
