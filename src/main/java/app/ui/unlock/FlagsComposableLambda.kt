/*
 * A composable callback that calls UnlockComponents.PinDot with four captured flags and a
 * modifier. It passes the composer it receives, and the captured changed mask with its lowest bit
 * set, through updateChangedFlags; the incoming Int is ignored.
 */
package app.ui.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

public class FlagsComposableLambda(
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val thirdFlag: Boolean,
    private val fourthFlag: Boolean,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p0: Composer?, p1: Int) {
        UnlockComponents.PinDot(
            firstFlag,
            secondFlag,
            thirdFlag,
            fourthFlag,
            modifier,
            p0,
            updateChangedFlags(changed or 1),
            defaults,
        )
    }
}
