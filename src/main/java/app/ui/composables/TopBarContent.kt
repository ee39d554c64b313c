/*
 * Builds the token detail top app bar from the values handed to the constructor. The title slot
 * shows the token header row, the navigation slot a back button calling onBack, and the actions
 * slot a TopBarIconContent built from iconIndex, title and uriHandler. The container color is
 * transparent, so whatever is drawn behind the bar shows through.
 */
package app.ui.composables

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.wallet.model.TokenDetailState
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
) {

    /**
     * Each slot calls its content object. In actions, this is the slot's RowScope.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // balanceState is kept as State<*> and cast here; generics are erased, so a state of
        // another type fails only when its value is read inside TokenHeaderRow. The icon content
        // object is rebuilt on every recomposition of the actions slot.
        TopAppBar(
            title = {
                TokenHeaderRow(token, balanceState as State<TokenDetailState>)
            },
            navigationIcon = {
                BackButtonContent(onBack)
            },
            actions = {
                TopBarIconContent(iconIndex, title, uriHandler)(this)
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
    }
}
