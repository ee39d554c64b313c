/*
 * Holds two Int values and a Double, and passes them positionally to NetworkHeader each time it is
 * invoked.
 */
package app.ui.composables

import androidx.compose.runtime.Composable

internal class MeasuredComposable(private val token: Int, private val index: Int, private val onWidthMeasured: Double) {
    @Composable
    operator fun invoke() {
        NetworkHeader(
            token,
            index,
            onWidthMeasured,
        )
    }
}
