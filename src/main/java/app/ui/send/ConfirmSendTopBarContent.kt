/*
 * Draws a Material 3 top app bar with a transparent container. Its title slot takes the shared
 * SendIconContent instance. Its navigation icon is built from a SlotContentLambda that receives
 * the back callback and both states, all passed through unchanged.
 */
package app.ui.send

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.ui.SlotContentLambda

internal class ConfirmSendTopBarContent(
    private val onBackClick: () -> Unit,
    private val sendState: State<*>,
    private val visibleState: MutableState<*>
) {
    /**
     * TopAppBar is marked as an experimental Material 3 API, so this opt-in is required to call
     * it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = SendIconContent.INSTANCE,
            navigationIcon = { SlotContentLambda(onBackClick, sendState, visibleState, 4)() },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            )
        )
    }
}
