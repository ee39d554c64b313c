/*
 * Shows a scrolling about page: a round app badge, the app name, a version line and three cards.
 * The version text comes from SettingsViewModel's settings flow through collectAsState, so the
 * line recomposes whenever a new settings value is emitted. The three cards get their bodies from
 * content objects that are run with themselves as receiver. FeatureItem and NetworkChip are the
 * row and chip layouts for a single feature or network. The top bar's title and back icon live in
 * AboutScreenComposables, so the same lambda instances are passed on every recomposition.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

/** The app's name and version, its features, the supported networks and the (not yet linked) links. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBackClick: () -> Unit, viewModel: SettingsViewModel = hiltViewModel()) {
    // The state is read through .value inside the Column, so each new settings emission redraws
    // only what depends on it.
    val settings = viewModel.settings.collectAsState()
    // The Scaffold's inner padding is applied before verticalScroll, so the scrolling area starts
    // below the top bar. The later 16 dp padding sits inside the scroll as the content margin.
    Scaffold(
        topBar = {
            TopAppBar(
                title = AboutScreenComposables.title,
                navigationIcon = { IconButton(onClick = onBackClick, content = AboutScreenComposables.navigationIcon) }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // A 96 dp circle on primaryContainer holds the wallet icon drawn by WalletIconLambda.
            Surface(modifier = Modifier.size(96.dp), shape = CircleShape, color = MaterialTheme.colorScheme.primaryContainer) {
                WalletIconLambda.instance.Content()
            }
            Text("EVO Wallet", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            // The string is joined with appVersion as it stands. An empty version leaves only
            // "Version ".
            Text("Version " + settings.value.appVersion, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // with(...) makes each object the receiver of its Content call. The cards appear in
            // the order features, networks, links.
            Card(modifier = Modifier.fillMaxWidth()) { with(FeaturesCardContent) { Content() } }
            Card(modifier = Modifier.fillMaxWidth()) { with(SupportedNetworksLambda.instance) { Content() } }
            Card(modifier = Modifier.fillMaxWidth()) { with(LinksCardContent) { Content() } }
        }
    }
}

/** The about screen's top bar title and back icon. */
object AboutScreenComposables {
    /**
     * Vals of an object hold one lambda instance each, so the TopAppBar gets the same title and
     * icon on every recomposition.
     */
    val title: @Composable () -> Unit = { Text("About") }
    val navigationIcon: @Composable () -> Unit = BackIconContent
}

/** One feature: its icon, name and a line describing it. */
@Composable
fun FeatureItem(icon: ImageVector, title: String, description: String) {
    // Icon, a 12 dp gap, then the title above its smaller, dimmer description.
    Row(modifier = Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, fontWeight = FontWeight.Medium)
            Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/** A supported network's name and symbol. */
@Composable
fun NetworkChip(name: String, symbol: String) {
    Surface(
        modifier = Modifier.padding(vertical = 4.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        // For example, name "Polygon" and symbol "MATIC" give the label "Polygon (MATIC)".
        NetworkChipLabel("$name ($symbol)")
    }
}
