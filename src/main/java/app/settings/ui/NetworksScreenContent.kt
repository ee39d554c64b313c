/*
 * Lays out the networks screen from top to bottom: a search bar bound to the query, a header of
 * statistics, and a lazy list whose rows NetworkScreenLambda2 builds from mainnet and testnet
 * groups. The header counts come from the view model's NetworksState, but the list comes from the
 * separate networksState list, so the two can disagree.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.wallet.model.NetworkUiModel
import app.viewmodel.coroutines.NetworksState
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

// Scaffold body of the networks screen: two animated header sections followed by the network list.
// expandedState holds the search query, searchState the view model's NetworksState.
internal class NetworksScreenContent(
    private val expandedState: MutableState<String>,
    private val searchState: State<NetworksState>,
    private val networksState: State<List<NetworkUiModel>>,
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues): Unit {
        val p = paddingValues
        // The scaffold padding applies to the whole column, so both the header and the list stay
        // clear of the scaffold's bars.
        Column(
            modifier = Modifier.fillMaxSize().padding(p),
            verticalArrangement = Arrangement.Top
        ) {
            // Typing writes the new text into the query state, and the clear action resets it to
            // an empty string.
            animatedSection(0) { premiumSearchBar(expandedState.value, { expandedState.value = it }, { expandedState.value = "" }) }
            // Passes the total count and the enabled count. For example, four networks with three
            // enabled gives 4 and 3.
            animatedSection(100) { premiumNetworkStats(searchState.value.networks.size, searchState.value.networks.count { it.isEnabled }) }
            // The two filters are complementary, so each network falls into exactly one group. The
            // groups are recomputed on every recomposition.
            val mainnetNetworks = networksState.value.filter { !it.isTestnet }
            val testnetNetworks = networksState.value.filter { it.isTestnet }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                content = NetworkScreenLambda2(
                    mainnetNetworks = mainnetNetworks,
                    testnetNetworks = testnetNetworks,
                    viewModel = viewModel,
                    networksState = networksState,
                    expandedState = expandedState,
                )
            )
        }
    }
}
