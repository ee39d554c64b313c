/*
 * Shows the "Testnets" header inside a lazy list item, with a 16 dp gap above it that separates it
 * from whatever comes before it.
 */
package app.ui.receive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.TestnetsHeader() {
    Spacer(Modifier.height(16.dp))
    SectionHeader(title = "Testnets")
}
