package app.ui.receive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.navigation.addSpacer

@Composable
fun LazyItemScope.TestnetsHeader() {
    // A 16 gap above the header separates testnets from the preceding mainnet items.
    addSpacer(16, Modifier)
    SectionHeader(title = "Testnets")
}
