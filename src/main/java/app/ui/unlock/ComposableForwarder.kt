/*
 * A composable callback that calls UnlockComponents.AnimatedLockIcon with the three flags,
 * modifier, changed mask and defaults captured at construction. Each call uses the composer it is
 * given and ignores the incoming Int. It sets the lowest bit of the captured mask and passes the
 * result through updateChangedFlags.
 */
package app.ui.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposableForwarder(
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val thirdFlag: Boolean,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        UnlockComponents.AnimatedLockIcon(
            firstFlag,
            secondFlag,
            thirdFlag,
            modifier,
            p1,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
