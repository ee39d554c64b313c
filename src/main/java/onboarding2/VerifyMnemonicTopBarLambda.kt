package onboarding2

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * TopAppBar is marked ExperimentalMaterial3Api, hence the opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class VerifyMnemonicTopBarLambda(
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The transparent container lets the screen background show behind the bar. onBackClick is
        // the back button's action unchanged.
        TopAppBar(
            title = { BackNavigationIcon.title() },
            navigationIcon = { IconButton(onClick = onBackClick, content = BackNavigationIcon.iconContent) },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
        )
    }
}
