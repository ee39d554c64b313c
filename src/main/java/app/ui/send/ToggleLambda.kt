/*
 * Captures the arguments of AddressStatusColors.toggleRow so the call can be replayed with a new
 * Composer. The captured changed flags get their lowest bit set, and the changed value passed in
 * is ignored.
 */
package app.ui.send

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

internal class ToggleLambda(
    val isDirectSwap: Boolean,
    val isTransact: Boolean,
    val onToggle: Function0<Unit>,
    val `$changed`: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        AddressStatusColors.toggleRow(isDirectSwap, isTransact, onToggle, composer, updateChangedFlags(`$changed` or 1))
    }
}
