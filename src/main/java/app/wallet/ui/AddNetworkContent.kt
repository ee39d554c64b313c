/*
 * Renders a scrolling form for adding a network, with five text fields, a TestnetSwitchContent
 * card, an optional error banner, a submit button and five preset entries. All form data lives in
 * MutableState objects passed in by the caller, so this class holds no state of its own and only
 * reads values or hands the states on to handlers. Chain ID and RPC URL checks are recomputed from
 * the current text on every recomposition. The submit button passes every field state, plus the
 * saving, error and selected states and the view model's scope, to SubmitNetworkLambda. Each
 * preset passes the field states to NetworkPresetLambda with its own index.
 */
package app.wallet.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.navigation.addSpacer
import app.wallet.viewmodel.NetworkViewModel
import kotlin.text.toLongOrNull

/**
 * Constructor arguments fix the whole screen's state, and invoke takes only the scaffold padding,
 * so an instance can be called like a composable function.
 */
internal class AddNetworkContent(
    private val scrollState: ScrollState,
    private val enabled: Boolean,
    private val nameState: MutableState<String>,
    private val symbolState: MutableState<String>,
    private val chainIdState: MutableState<String>,
    private val rpcUrlState: MutableState<String>,
    private val explorerState: MutableState<String>,
    private val headerState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val savingState: MutableState<Boolean>,
    private val viewModel: NetworkViewModel,
    private val onSave: (Any?) -> Unit,
    private val selectedState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The order of modifiers matters here: the scaffold padding is applied before
        // verticalScroll, so content scrolls inside it, while the 16dp padding comes after
        // verticalScroll and so scrolls along with the content.
        val body = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(scrollState)
            .padding(16.dp)
        Column(
            modifier = body,
            verticalArrangement = Arrangement.Top
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer
                ),
                content = AddNetworkLambdas.infoCardContent
            )
            addSpacer(24f, Modifier)
            // Reading .value during composition subscribes this composable to the state, so any
            // write through a handler triggers a recomposition that shows the new text.
            val nameValue = nameState.value
            // remember has no keys, so the handler built on first composition, along with the
            // state object it captured, is reused on every recomposition; if a different
            // MutableState were later passed in, the handler would keep writing to the old one.
            OutlinedTextField(
                value = nameValue,
                onValueChange = remember { TextChangeHandler(nameState, 2) },
                modifier = Modifier.fillMaxWidth(),
                label = AddNetworkLambdas.nameLabel,
                placeholder = AddNetworkLambdas.namePlaceholder,
                leadingIcon = AddNetworkLambdas.nameIcon,
                singleLine = true
            )
            addSpacer(16f, Modifier)
            val symbolValue = symbolState.value
            OutlinedTextField(
                value = symbolValue,
                onValueChange = remember { TextChangeHandler(symbolState, 3) },
                modifier = Modifier.fillMaxWidth(),
                label = AddNetworkLambdas.symbolLabel,
                placeholder = AddNetworkLambdas.symbolPlaceholder,
                leadingIcon = AddNetworkLambdas.symbolIcon,
                singleLine = true
            )
            addSpacer(16f, Modifier)
            val chainIdValue = chainIdState.value
            // Empty or whitespace input shows no error, and so does anything that parses as a
            // Long: "137" is accepted, while "0x89" or "12a" makes toLongOrNull return null and
            // flags the field.
            val chainError = chainIdState.value.isNotBlank() && chainIdState.value.toLongOrNull() == null
            OutlinedTextField(
                value = chainIdValue,
                onValueChange = remember { TextChangeHandler(chainIdState, 4) },
                modifier = Modifier.fillMaxWidth(),
                label = AddNetworkLambdas.chainIdLabel,
                placeholder = AddNetworkLambdas.chainIdPlaceholder,
                leadingIcon = AddNetworkLambdas.chainIdIcon,
                supportingText = when {
                    // The supporting text slot is filled only while there is an error, so a valid
                    // field has no helper line below it.
                    chainError -> AddNetworkLambdas.chainIdError
                    else -> null
                },
                isError = chainError,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            addSpacer(16f, Modifier)
            val rpcValue = rpcUrlState.value
            val rpcError = rpcUrlState.value.isNotBlank() && !rpcUrlState.value.startsWith("http")
            OutlinedTextField(
                value = rpcValue,
                onValueChange = remember { TextChangeHandler(rpcUrlState, 5) },
                modifier = Modifier.fillMaxWidth(),
                label = AddNetworkLambdas.rpcUrlLabel,
                placeholder = AddNetworkLambdas.rpcUrlPlaceholder,
                leadingIcon = AddNetworkLambdas.rpcUrlIcon,
                supportingText = when {
                    rpcError -> AddNetworkLambdas.rpcUrlError
                    else -> null
                },
                isError = rpcError,
                singleLine = true
            )
            addSpacer(16f, Modifier)
            val explorerValue = explorerState.value
            OutlinedTextField(
                value = explorerValue,
                onValueChange = remember { TextChangeHandler(explorerState, 6) },
                modifier = Modifier.fillMaxWidth(),
                label = AddNetworkLambdas.explorerLabel,
                placeholder = AddNetworkLambdas.explorerPlaceholder,
                leadingIcon = AddNetworkLambdas.explorerIcon,
                singleLine = true
            )
            addSpacer(16f, Modifier)
            // TestnetSwitchContent receives headerState, the same object later given to
            // SubmitNetworkLambda and to every NetworkPresetLambda.
            Card(modifier = Modifier.fillMaxWidth()) {
                TestnetSwitchContent(headerState)
            }
            val errorValue = errorState.value
            // The spacer sits inside the null check, so when errorState is null neither the banner
            // nor its gap takes up space.
            if (errorValue != null) {
                addSpacer(16f, Modifier)
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer
                    )
                ) {
                    ErrorBannerContent(errorValue)
                }
            }
            addSpacer(32f, Modifier)
            // The button is enabled only when the caller allows it and no save is running. For
            // example, enabled true with savingState true gives false, which blocks a second tap
            // while a save is in progress.
            val enabledState = enabled && !savingState.value
            // Unlike the field handlers, this lambda is not remembered, so a new instance is built
            // on each recomposition. It receives the states in its own order, which differs from
            // the constructor's order.
            Button(
                onClick = SubmitNetworkLambda(
                    viewModel.viewModelScope,
                    onSave,
                    savingState,
                    errorState,
                    nameState,
                    rpcUrlState,
                    chainIdState,
                    symbolState,
                    explorerState,
                    headerState,
                    selectedState
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                enabled = enabledState
            ) {
                with(AddNetworkButtonLambda(
                    savingState
                )) { invoke() }
            }
            addSpacer(16f, Modifier)
            Text(
                text = "Popular Networks",
                modifier = Modifier.padding(vertical = 8.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // Each preset shares the same field states and passes an index from 0 to 4 that
            // follows its position in this list. The name, symbol and chainId shown here are
            // literals, separate from whatever NetworkPresetLambda does with its index.
            PopularNetworkItem(
                name = "Polygon Mainnet",
                symbol = "MATIC",
                chainId = 137L,
                onClick = remember {
                    NetworkPresetLambda(
                        nameState,
                        symbolState,
                        chainIdState,
                        rpcUrlState,
                        explorerState,
                        headerState,
                        0
                    )
                }
            )
            PopularNetworkItem(
                name = "BNB Smart Chain",
                symbol = "BNB",
                chainId = 56L,
                onClick = remember {
                    NetworkPresetLambda(
                        nameState,
                        symbolState,
                        chainIdState,
                        rpcUrlState,
                        explorerState,
                        headerState,
                        1
                    )
                }
            )
            PopularNetworkItem(
                name = "Arbitrum One",
                symbol = "ETH",
                chainId = 42161L,
                onClick = remember {
                    NetworkPresetLambda(
                        nameState,
                        symbolState,
                        chainIdState,
                        rpcUrlState,
                        explorerState,
                        headerState,
                        2
                    )
                }
            )
            PopularNetworkItem(
                name = "Optimism",
                symbol = "ETH",
                chainId = 10L,
                onClick = remember {
                    NetworkPresetLambda(
                        nameState,
                        symbolState,
                        chainIdState,
                        rpcUrlState,
                        explorerState,
                        headerState,
                        3
                    )
                }
            )
            PopularNetworkItem(
                name = "Avalanche C-Chain",
                symbol = "AVAX",
                chainId = 43114L,
                onClick = remember {
                    NetworkPresetLambda(
                        nameState,
                        symbolState,
                        chainIdState,
                        rpcUrlState,
                        explorerState,
                        headerState,
                        4
                    )
                }
            )
            // A fixed 32dp gap follows the last preset, at the bottom of the scrolled content.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
