/*
 * Holds every argument of SendScreenScaffold as a constructor field and exposes them as a
 * parameterless composable lambda. The whole send screen can then be passed as content and redrawn
 * with the same inputs on each recomposition.
 */
package app.ui.send

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

class SendScreenRecomposer(
    private val title: String,
    private val info: SendActionParams,
    @DrawableRes private val iconRes: Int,
    private val subtitle: String,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val onRetry: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SendScreenScaffold(
            title = title,
            info = info,
            iconRes = iconRes,
            subtitle = subtitle,
            onConfirm = onConfirm,
            onCancel = onCancel,
            onRetry = onRetry,
        )
    }
}
