/*
 * Builds the networks settings screen from the view model's networks state. NetworksScreen
 * collects that state and keeps the search text and a filtered view derived from both. It starts
 * one load and places a drifting background behind a transparent Scaffold whose body comes from
 * NetworksScreenContent. NetworkScreenLambda2 builds the list itself, wrapping headers and rows in
 * animatedSection so they appear one after another. The remaining composables are the rows,
 * badges, search bar, counters and empty state the screen draws.
 */
package app.settings.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.viewmodel.coroutines.SettingsAccountsLoader
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

/**
 * The networks list: mainnets and testnets with search, their enable switches, and the button to
 * add a network. The list is loaded again each time the screen shows, so a network added on the
 * next screen appears on return.
 */
@Composable
fun NetworksScreen(
    onBackClick: () -> Unit,
    onAddNetworkClick: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Subscribes to the view model's networks flow; reading .value inside the derived state below
    // ties the filter to each new emission.
    val networksState = viewModel.networksState.collectAsState()
    // The search text, starting empty; it is remembered without keys, so one state lasts for the
    // screen's stay in composition.
    val queryState = remember { mutableStateOf("") }
    val filtered = remember {
        // derivedStateOf reads queryState and networksState, so the filter re-runs only when one
        // of them changes, not on every recomposition.
        derivedStateOf {
            val query = queryState.value
            // isBlank treats a query of only spaces as empty and shows every network. Otherwise it
            // does a case-insensitive substring match on name or symbol, so "eth" keeps a network
            // named Ethereum or one with symbol ETH.
            if (query.isBlank()) networksState.value.networks
            else networksState.value.networks.filter { it.name.contains(query, ignoreCase = true) || it.symbol.contains(query, ignoreCase = true) }
        }
    }
    // Keyed on Unit, so the load starts once when the screen enters composition and recomposition
    // does not repeat it; the coroutine is cancelled if the screen leaves first.
    LaunchedEffect(Unit) { SettingsAccountsLoader(viewModel).load() }
    Box(modifier = Modifier.fillMaxSize()) {
        // Composed first in the Box, so it lies under the Scaffold, whose transparent container
        // lets it show through.
        animatedNetworksBackground()
        Scaffold(
            topBar = { premiumNetworksTopBar(onBackClick) },
            floatingActionButton = { premiumFab(onAddNetworkClick) },
            containerColor = Color.Transparent
        ) { padding ->
            NetworksScreenContent(queryState, networksState, filtered, viewModel)(padding)
        }
    }
}

/** Shows content after delayMillis, sliding it up as it fades in. */
@Composable
fun animatedSection(delayMillis: Int, content: @Composable () -> Unit) {
    // Starts false so the enter transition has a hidden state to animate from.
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { DelayedStateSetter(delayMillis, visible)() }
    AnimatedVisibility(
        visible = visible.value,
        enter = fadeIn(tween(300)) + slideInVertically(tween(300, easing = FastOutSlowInEasing), initialOffsetY = { it / 3 })
    ) {
        content()
    }
}

/** The base colour of the networks screen with two slowly drifting glows. */
@Composable
fun animatedNetworksBackground() {
    val transition = rememberInfiniteTransition(label = "networks")
    // One 8-second linear pass, reversed each time, so each value goes end to end and back every
    // 16 seconds.
    val spec = infiniteRepeatable<Float>(tween(8000, easing = LinearEasing), RepeatMode.Reverse)
    val pulseA = transition.animateFloat(0f, 1f, spec, label = "a")
    // Uses the same transition and spec as pulseA with the ends swapped, so at every frame pulseA
    // plus pulseB equals 1.
    val pulseB = transition.animateFloat(1f, 0f, spec, label = "b")
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(animatedSettingsBackgroundColor)
            .drawBehind(GradientBackgroundDraw(pulseA, pulseB))
    )
}

@Composable
fun premiumNetworksTopBar(onBackClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        BackButtonContent(onBackClick)
        Spacer(Modifier.width(8.dp))
        NetworksTitleComposable.instance()
    }
}

@Composable
fun premiumFab(onClick: () -> Unit) {
    // The button shows only an icon, so this description is what accessibility services read.
    FloatingActionButton(onClick = onClick, containerColor = accentColor, contentColor = Color.White) {
        Icon(Icons.Default.Add, contentDescription = "Add Network")
    }
}

@Composable
fun premiumSearchBar(query: String, onQueryChange: (String) -> Unit, onClear: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(surfaceColor)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SearchIconLambda()
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text field all the width left between the search icon and the clear
        // button.
        Box(modifier = Modifier.weight(1f)) {
            // The placeholder is drawn in the same Box beneath the field and only while the query
            // is empty, so the first typed character hides it.
            if (query.isEmpty()) Text("Search networks", color = textSecondaryColor, fontSize = 15.sp)
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                singleLine = true,
                textStyle = TextStyle(color = primaryTextColor, fontSize = 15.sp),
                cursorBrush = SolidColor(accentColor),
                modifier = Modifier.fillMaxWidth()
            )
        }
        // ClearSearchButtonContent is built from the query and onClear, then invoked here at the
        // row's end.
        ClearSearchButtonContent(query, onClear)()
    }
}

@Composable
fun premiumStatItem(value: String, label: String, color: Color) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(text = label, color = textSecondaryColor, fontSize = 12.sp)
    }
}

/** How many networks are listed and how many of them are enabled. */
@Composable
fun premiumNetworkStats(total: Int, enabled: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(dialogContainerColor)
            .padding(16.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceEvenly
    ) {
        // Counts are shown as plain integers, e.g. 12 and 5, each over its label.
        premiumStatItem("$total", "Networks", networkEndColor)
        premiumStatItem("$enabled", "Enabled", ethereumColor)
    }
}

/** A group title with, when given, the number of networks in the group. */
@Composable
fun premiumSectionHeader(title: String, count: Int? = null) {
    Row(
        modifier = Modifier.padding(start = 4.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title is shown uppercase whatever case the caller passes.
        Text(text = title.uppercase(), color = highlightColor, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.5.sp)
        // With the default null count only the title is drawn; a count of 0 still shows a badge.
        if (count != null) {
            Spacer(Modifier.width(8.dp))
            Surface(shape = RoundedCornerShape(8.dp), color = accentColor.copy(alpha = 0.15f)) {
                Text(text = "$count", modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = accentColor, fontSize = 11.sp)
            }
        }
    }
}

@Composable
private fun NetworkBadge(network: NetworkUiModel, enabled: Boolean) {
    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(if (enabled) Brush.linearGradient(networkColorList) else Brush.linearGradient(listOf(toggleOffColor, gradientStartColor))),
        contentAlignment = Alignment.Center
    ) {
        // take(1) gives the first character, or nothing for an empty name, without throwing.
        Text(text = network.name.take(1), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun NetworkText(network: NetworkUiModel, modifier: Modifier, color: Color) {
    Column(modifier = modifier) {
        Text(text = network.name, color = color, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // Gives a subtitle such as "ETH · Chain ID 1".
        Text(text = network.symbol + " · Chain ID " + network.chainId, color = textSecondaryColor, fontSize = 12.sp)
    }
}

/**
 * A supported network: the switch calls onClick to enable or disable it; showSwitch is the row's
 * own click.
 */
@Composable
fun premiumNetworkItem(network: NetworkUiModel, onClick: () -> Unit, showSwitch: () -> Any) {
    // The row and its switch have separate handlers: a tap on the row calls showSwitch and drops
    // its result, and a tap on the switch calls onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(dialogContainerColor)
            .clickable { showSwitch() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Always drawn with the enabled gradient, whatever network.isEnabled holds.
        NetworkBadge(network, true)
        Spacer(Modifier.width(14.dp))
        NetworkText(network, Modifier.weight(1f), whiteColor)
        // The switch shows network.isEnabled and ignores the value it reports, so onClick must
        // flip the state itself. The new position appears only when the state behind network
        // changes.
        premiumSwitch(checked = network.isEnabled, onCheckedChange = { onClick() })
    }
}

/** A network the wallet does not support yet: dimmed, with a "Soon" badge and no switch. */
@Composable
fun premiumNetworkItemComingSoon(network: NetworkUiModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(dialogContainerColor.copy(alpha = 0.5f))
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Drawn with the disabled gradient and dimmer text, and this row has no click handler at
        // all.
        NetworkBadge(network, false)
        Spacer(Modifier.width(14.dp))
        NetworkText(network, Modifier.weight(1f), highlightColor)
        Surface(shape = RoundedCornerShape(10.dp), color = accentColor.copy(alpha = 0.15f), content = SoonBadgeLambda)
    }
}

@Composable
fun premiumEmptyState(query: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "No networks found", color = primaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // Quotes the query back, e.g. Nothing matches "xyz".
        Text(text = "Nothing matches \"$query\"", color = textSecondaryColor, fontSize = 13.sp)
    }
}

/** The list's last item, leaving room above the add button. */
val trailingItem: @Composable LazyItemScope.() -> Unit = { SpacerItemContent() }

/** The network list: mainnets, then testnets, each under its header; an empty-state when none match. */
internal class NetworkScreenLambda2(
    private val mainnetNetworks: List<NetworkUiModel>,
    private val testnetNetworks: List<NetworkUiModel>,
    private val viewModel: SettingsViewModel,
    private val networksState: State<List<NetworkUiModel>>,
    private val expandedState: MutableState<String>,
) : (LazyListScope) -> Unit {
    /**
     * Items go in a fixed order: mainnet header and rows, testnet header and rows, the empty
     * state, then the trailing spacer.
     */
    override fun invoke(scope: LazyListScope) {
        if (mainnetNetworks.isNotEmpty()) {
            // The header waits 200 ms, ahead of the first mainnet row at 250 ms.
            scope.item(key = "mainnet_header") { animatedSection(200) { NetworkSectionHeaderLambda(true, mainnetNetworks)() } }
            // Row i waits i × 50 + 250 ms, so rows appear 50 ms apart: row 0 at 250 ms and row 2
            // at 350 ms.
            scope.itemsIndexed(mainnetNetworks, key = SettingsComposableLambda.mainnetLabel) { index, network ->
                animatedSection(index * 50 + 250) { NetworkRowLambda(0, network, viewModel)() }
            }
        }
        if (testnetNetworks.isNotEmpty()) {
            // Unlike the mainnet header, the testnet header is not wrapped in animatedSection
            // here.
            scope.item(key = "testnet_header") { NetworkListItemLambda(mainnetNetworks, testnetNetworks)() }
            // Testnet delays start after the mainnet ones. With 4 mainnets the last mainnet row
            // waits 400 ms and testnet row 0 waits 0 + 4 × 50 + 350 = 550 ms.
            scope.itemsIndexed(testnetNetworks, key = SettingsComposableLambda.testnetLabel) { index, network ->
                animatedSection(index * 50 + (mainnetNetworks.size * 50 + 350)) { NetworkRowLambda(1, network, viewModel)() }
            }
        }
        // Checks the full list from networksState rather than the two lists above, and the message
        // shows expandedState's value.
        if (networksState.value.isEmpty()) {
            scope.item { premiumEmptyState(expandedState.value) }
        }
        // Added on every path, including when the list is empty.
        scope.item(content = trailingItem)
    }
}
