/*
 * Restarts SendUiState.render with the captured address and captured changed flags, setting the
 * lowest bit and ignoring the changed value it is passed.
 */
package app.ui.send

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ChangeFlagsLambda(val `$address`: Int, val `$changed`: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        SendUiState.render(`$address`, composer, updateChangedFlags(`$changed` or 1))
    }
}
