/*
 * Draws the network picker: a search field bound to a caller-owned query state, then a lazy list
 * that splits the supplied networks into mainnet and testnet sections by their testnet flag. This
 * code only writes the query and reads the network and selection states; nothing here filters
 * networks by the query text. Row taps build a NetworkClickAction from the view model, the network
 * and onSelect.
 */
package app.ui.receive

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel

@Composable
fun SelectNetworkContent(
    values: PaddingValues,
    searchQuery: MutableState<String>,
    networksState: State<List<NetworkUiModel>>,
    selectedNetwork: State<NetworkUiModel?>,
    viewModel: ReceiveViewModel,
    onSelect: () -> Unit
) {
Column(
    modifier = Modifier
        .fillMaxSize()
        .padding(values)
,
    verticalArrangement = Arrangement.Top
) {
OutlinedTextField(
        value = searchQuery.value,
        onValueChange = { searchQuery.value = it },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        placeholder = { Text("Search networks") },
        leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
        trailingIcon = {
            if (searchQuery.value.isNotEmpty()) {
                // Clearing resets the shared state to empty, and the next recomposition hides this
                // button because it only shows for non-empty text.
                IconButton(onClick = { searchQuery.value = "" }) {
                    Icon(Icons.Default.Clear, contentDescription = null)
                }
            }
        },
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    Spacer(modifier = Modifier.height(16.dp))
    // Both lists are rebuilt from the current value on each recomposition, and each network lands
    // in exactly one of them.
    val mainnetItems = networksState.value.filter { !it.isTestnet }
    val testnetItems = networksState.value.filter { it.isTestnet }
LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
if (mainnetItems.isNotEmpty()) {
// Fixed string keys keep the headers apart from network rows, which are keyed by chainId.
item(key = "mainnet_header") {
            SectionHeader(title = "MAINNET")
        }
// Keys must be unique across the whole LazyColumn, so two networks with the same chainId cannot
// both appear, even in different sections. A row counts as selected when its chainId matches the
// selected network's; a null selection marks no row.
items(mainnetItems, key = { it.chainId }) { network ->
                NetworkItem(network, selectedNetwork.value?.chainId == network.chainId, NetworkClickAction(viewModel, network, onSelect, 0))
            }
        }
if (testnetItems.isNotEmpty()) {
item(key = "testnet_header") {
            SectionHeader(title = "TESTNET")
        }
items(testnetItems, key = { it.chainId }) { network ->
                NetworkItem(network, selectedNetwork.value?.chainId == network.chainId, NetworkClickAction(viewModel, network, onSelect, 0))
            }
        }
// The placeholder shows only when there are no networks at all; with three testnet networks and no
// mainnet ones, only the TESTNET header and its three rows render.
if (networksState.value.isEmpty()) {
item {
                with(EmptyNetworksPlaceholder(searchQuery)) { Content() }
            }
        }
    }
}
}
