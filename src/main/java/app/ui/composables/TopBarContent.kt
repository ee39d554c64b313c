package app.ui.composables

import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import app.wallet.model.TokenUiModel

/**
 * Content of the token detail top app bar: title, navigation icon and actions.
 */
class TopBarContent(
    private val token: TokenUiModel,
    private val balanceState: androidx.compose.runtime.State<*>,
    private val onBack: () -> Unit,
    private val iconIndex: Int,
    private val title: String,
    private val uriHandler: UriHandler
) : Function2<androidx.compose.runtime.Composer?, Int, Unit> {

    /**
     * Each slot calls its content object with the composer given to invoke and 0 as flags. In
     * actions, this is the slot's RowScope.
     */
    override fun invoke(composer: androidx.compose.runtime.Composer?, unused: Int) {
        TopAppBar(
            title = {
                TokenHeaderRow(token, balanceState).invoke(composer, 0)
            },
            navigationIcon = {
                BackButtonContent(onBack).invoke(composer, 0)
            },
            actions = {
                TopBarIconContent(iconIndex, title, uriHandler).invoke(
                    this,
                    composer,
                    0
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
    }
}
