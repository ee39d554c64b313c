/*
 * Draws a transparent Material 3 top app bar titled TopBarTitles.title, whose navigation slot
 * builds a BackupBackButtonLambda around the same onBackClick and invokes it at once.
 */
package onboarding2

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalMaterial3Api::class)
internal class BackupTopBarLambda(
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = TopBarTitles.title,
            navigationIcon = { BackupBackButtonLambda(onBackClick)() },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
        )
    }
}
