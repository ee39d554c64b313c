package app.ui.receive

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.wallet.ui.ScreenSlotLambda

/**
 * onBack is passed only to the navigation icon slot.
 */
internal class SelectNetworkTopBar(val onBack: () -> Unit) {
  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  operator fun invoke() {
    // The transparent container lets whatever is drawn behind the bar show through.
    TopAppBar(title={ SelectNetworkTitleLambda.instance.invoke() }, navigationIcon={ ScreenSlotLambda(13, onBack).invoke() }, colors=TopAppBarDefaults.topAppBarColors(containerColor=Color.Transparent))
  }
}
