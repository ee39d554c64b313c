package app.wallet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Temporary: the graph's About and Add network entries until issue 12 brings their screens (they
// are still out of the build, see tools/left-out.txt). Delete with the real screens.

@Composable
fun AboutScreen(onBackClick: () -> Unit) = Text("About: brought by issue 12", Modifier.padding(16.dp))

@Composable
fun AddNetworkScreen(onBackClick: () -> Unit, onNetworkAdded: () -> Unit) =
    Text("Add network: brought by issue 12", Modifier.padding(16.dp))
