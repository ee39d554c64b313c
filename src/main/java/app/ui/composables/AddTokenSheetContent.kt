/*
 * Renders a form for adding a custom token: the user picks a network from chips, types a contract
 * address, and presses Add. All state lives in MutableState parameters owned by the caller, so the
 * caller reads the chosen network and address and sets the error and loading flags. Typing clears
 * any error. Pressing the button checks the trimmed address, then either writes an error message
 * or hands the address and chain id to onAdd.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.AddTokenSheetContent(
    networks: List<Pair<Int, String>>,
    selectedNetwork: MutableState<Int>,
    tokenAddress: MutableState<String>,
    errorMessage: MutableState<String?>,
    loading: MutableState<Boolean>,
    onAdd: (String, Int) -> Unit
) = Column(
    modifier = Modifier.fillMaxWidth().padding(24.dp)
) {
    Text("Add Custom Token", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(16.dp))

    Text("Network", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    Spacer(Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The first row holds up to three networks and the second row holds the rest, with no
        // further wrapping, so seven networks give rows of three and four. Each click lambda is
        // remembered by chain id, so the same instance is reused across recompositions.
        networks.take(3).forEach { (chainId, name) ->
            NetworkChip(name, selectedNetwork.value == chainId, remember(chainId) { { selectedNetwork.value = chainId } })
        }
    }
    Spacer(Modifier.height(8.dp))
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        networks.drop(3).forEach { (chainId, name) ->
            NetworkChip(name, selectedNetwork.value == chainId, remember(chainId) { { selectedNetwork.value = chainId } })
        }
    }
    Spacer(Modifier.height(16.dp))

    OutlinedTextField(
        value = tokenAddress.value,
        onValueChange = remember {
            { v ->
                tokenAddress.value = v
                // Clearing the error on each edit removes the red state and its message as soon as
                // the user types.
                errorMessage.value = null
            }
        },
        label = { Text("Token Address (0x...)") },
        placeholder = { Text("0x...") },
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        isError = errorMessage.value != null,
        supportingText = { errorMessage.value?.let { Text(it) } }
    )

    Spacer(Modifier.height(24.dp))

    // The lambda reads each state's value only when clicked, so remembering it by onAdd alone
    // still sees the current address and network.
    val addAction = remember(onAdd) {
        {
            // Surrounding whitespace, for example from a paste, is dropped, and the trimmed value
            // is what reaches onAdd.
            val addr = tokenAddress.value.trim()
            when {
                addr.isEmpty() -> errorMessage.value = "Address is required"
                // This needs "0x" plus exactly 40 hex digits in either case, 42 characters in all,
                // so "0x123" is rejected. Mixed-case checksums are not verified.
                !addr.matches(Regex("^0x[0-9a-fA-F]{40}$")) -> errorMessage.value = "Invalid address"
                else -> onAdd(addr, selectedNetwork.value)
            }
        }
    }

    // Enabled while the field is blank too, so an empty address gets its error.
    Button(
        onClick = addAction,
        modifier = Modifier.fillMaxWidth(),
        enabled = !loading.value
    ) {
        // While loading, the button is disabled and shows a small spinner in place of its label.
        if (loading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("Add Token")
        }
    }

    Spacer(Modifier.height(16.dp))
}
