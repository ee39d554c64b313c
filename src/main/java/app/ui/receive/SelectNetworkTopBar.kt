/*
 * Builds the top app bar for choosing a network, with a back button that calls onBack when tapped
 * and a transparent container, so that content drawn behind the bar shows through.
 */
package app.ui.receive

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.IconButton

internal class SelectNetworkTopBar(val onBack: () -> Unit) {
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke() {
    TopAppBar(title={ SelectNetworkTitleLambda.INSTANCE() }, navigationIcon={ IconButton(onClick = onBack, content = NetworkIcons.iconContent) }, colors=TopAppBarDefaults.topAppBarColors(containerColor=Color.Transparent))
  }
}
