/*
 * Builds the form for adding a custom network and the dialog that confirms it. Every field, error,
 * saving flag and the added flag is a remembered MutableState created in AddNetworkScreen and
 * passed to AddNetworkContent, which reads and writes them. The screen itself only works out
 * whether the form can be sent and shows the dialog. Saving goes through the lambda that hands the
 * value to NetworkViewModel.addNetwork. The smaller composables and AddNetworkLambdas supply the
 * switch row, error text, popular-network rows and the fixed labels, placeholders and icons.
 */
package app.wallet.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.back.NetworkConfig
import app.wallet.viewmodel.NetworkViewModel

/**
 * The form for adding a network. Saving stores it through [NetworkViewModel]; after the
 * confirmation the caller gets the network's name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddNetworkScreen(
    onBackClick: () -> Unit,
    onNetworkAdded: (String) -> Unit,
    viewModel: NetworkViewModel = viewModel()
) {
    // Each field's text is held in its own remembered state, so typing survives recomposition. The
    // same state objects are shared with AddNetworkContent.
    val nameState = remember { mutableStateOf("") }
    val symbolState = remember { mutableStateOf("") }
    val chainIdState = remember { mutableStateOf("") }
    val rpcUrlState = remember { mutableStateOf("") }
    val explorerState = remember { mutableStateOf("") }
    val testnetState = remember { mutableStateOf(false) }
    // null means no error is shown.
    val errorState = remember { mutableStateOf<String?>(null) }
    // Passed to AddNetworkContent together with the form state.
    val savingState = remember { mutableStateOf(false) }
    // Becomes true through AddNetworkContent, and that is what opens the confirmation dialog
    // below.
    val addedState = remember { mutableStateOf(false) }
    // The explorer URL is optional; the other fields must be filled before the form can be sent.
    val enabled = listOf(nameState, symbolState, chainIdState, rpcUrlState).all { it.value.isNotBlank() }
    // AddNetworkContent returns a function of the Scaffold padding, and it is called here with
    // that padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = AddNetworkLambdas.title,
                navigationIcon = { IconButton(onClick = onBackClick, content = AddNetworkLambdas.navigationIcon) }
            )
        }
    ) { padding ->
        AddNetworkContent(
            rememberScrollState(), enabled, nameState, symbolState, chainIdState, rpcUrlState, explorerState,
            testnetState, errorState, savingState, viewModel, { viewModel.addNetwork(it as NetworkConfig) }, addedState
        )(padding)
    }
    // Tapping outside and pressing OK both report the trimmed name. For example, "  Polygon " is
    // reported as "Polygon". Neither action resets addedState here.
    if (addedState.value) {
        AlertDialog(
            onDismissRequest = { onNetworkAdded(nameState.value.trim()) },
            confirmButton = { TextButton(onClick = { onNetworkAdded(nameState.value.trim()) }) { Text("OK") } },
            title = { Text("Network Added") },
            text = { Text("${nameState.value.trim()} has been added successfully.") }
        )
    }
}

/** The testnet switch of the form. */
@Composable
fun TestnetSwitchContent(testnetState: MutableState<Boolean>) {
    // The text column has weight(1f), so it takes the free width and pushes the switch to the end
    // of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text("Testnet", fontWeight = FontWeight.SemiBold)
            Text("This is a test network", style = MaterialTheme.typography.bodySmall)
        }
        // The switch writes straight into the shared state, so AddNetworkContent sees the new
        // value on the next recomposition.
        Switch(checked = testnetState.value, onCheckedChange = { testnetState.value = it })
    }
}

/**
 * Sets only the text and its onErrorContainer colour. The background behind it comes from wherever
 * the banner is placed.
 */
@Composable
fun ErrorBannerContent(message: String) {
    Text(
        text = message,
        modifier = Modifier.padding(16.dp),
        color = MaterialTheme.colorScheme.onErrorContainer
    )
}

/** One of the popular networks; tapping it fills the form. */
@Composable
fun PopularNetworkItem(name: String, symbol: String, chainId: Long, onClick: () -> Unit) {
    // clickable comes before padding, so the vertical padding is part of the area that takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(name, fontWeight = FontWeight.Medium)
            // For example, symbol "MATIC" and chainId 137 show as "MATIC · Chain ID 137".
            Text("$symbol · Chain ID $chainId", style = MaterialTheme.typography.bodySmall)
        }
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
    }
}

/** The add-network screen's fixed texts and icons. */
object AddNetworkLambdas {
    /**
     * These vals are kept on an object, so each lambda is one shared instance used on every
     * recomposition of the form.
     */
    val title: @Composable () -> Unit = { Text("Add Custom Network") }
    val navigationIcon: @Composable () -> Unit = BackIconContent
    /**
     * This has ColumnScope as receiver, so it can only be run inside a column-style content slot,
     * such as a Card's.
     */
    val infoCardContent: @Composable ColumnScope.() -> Unit = {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Info, contentDescription = null)
            Spacer(Modifier.width(12.dp))
            Text("Add an EVM-compatible network by its chain ID and RPC URL.", style = MaterialTheme.typography.bodyMedium)
        }
    }
    val nameLabel: @Composable () -> Unit = { Text("Network Name") }
    val namePlaceholder: @Composable () -> Unit = { Text("e.g. Polygon Mainnet") }
    val nameIcon: @Composable () -> Unit = { Icon(Icons.Default.Language, contentDescription = null) }
    val symbolLabel: @Composable () -> Unit = { Text("Currency Symbol") }
    val symbolPlaceholder: @Composable () -> Unit = { Text("e.g. MATIC") }
    val symbolIcon: @Composable () -> Unit = { AddNetworkIconLambda() }
    val chainIdLabel: @Composable () -> Unit = { Text("Chain ID") }
    val chainIdPlaceholder: @Composable () -> Unit = { Text("e.g. 137") }
    /**
     * The chain ID icon comes from NumbersIconSingleton.instance, called here as a function.
     */
    val chainIdIcon: @Composable () -> Unit = { NumbersIconSingleton.instance() }
    val chainIdError: @Composable () -> Unit = { Text("Chain ID must be a number") }
    val rpcUrlLabel: @Composable () -> Unit = { Text("RPC URL") }
    val rpcUrlPlaceholder: @Composable () -> Unit = { Text("https://") }
    val rpcUrlIcon: @Composable () -> Unit = LinkIconContent
    val rpcUrlError: @Composable () -> Unit = { Text("RPC URL must start with http") }
    /**
     * The "(optional)" wording matches the enabled check in AddNetworkScreen, which leaves the
     * explorer field out.
     */
    val explorerLabel: @Composable () -> Unit = { Text("Block Explorer URL (optional)") }
    val explorerPlaceholder: @Composable () -> Unit = { Text("https://") }
    val explorerIcon: @Composable () -> Unit = SearchIconContent
}
