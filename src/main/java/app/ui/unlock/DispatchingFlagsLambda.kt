/*
 * A composable callback that draws UnlockComponents.PinIndicator when kind is 0 or onboarding2's
 * PinDot when kind is 1. It uses an Int value, three flags and a modifier captured at
 * construction. Both targets get their arguments in the same order, with the changed mask's lowest
 * bit set and passed through updateChangedFlags; the incoming Int is ignored.
 */
package app.ui.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import onboarding2.PinDot

public class DispatchingFlagsLambda private constructor(
    private val kind: Int,
    private val value: Int,
    private val firstFlag: Boolean,
    private val secondFlag: Boolean,
    private val thirdFlag: Boolean,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p0: Composer?, p1: Int) {
        when (kind) {
            0 -> UnlockComponents.PinIndicator(
                value,
                updateChangedFlags(changed or 1),
                defaults,
                p0,
                modifier,
                firstFlag,
                secondFlag,
                thirdFlag,
            )
            else -> PinDot(value, updateChangedFlags(changed or 1), defaults, p0, modifier, firstFlag, secondFlag, thirdFlag)
        }
    }

    /**
     * Sets kind 0, with the Int as the first parameter.
     */
    public constructor(
        p1: Int,
        p2: Boolean,
        p3: Boolean,
        p4: Boolean,
        p5: Modifier,
        p6: Int,
        p7: Int,
    ) : this(0, p1, p2, p3, p4, p5, p6, p7)

    /**
     * Sets kind 1. The Int follows the three flags here, and this parameter order is what keeps
     * the two public constructors' signatures distinct.
     */
    public constructor(
        p1: Boolean,
        p2: Boolean,
        p3: Boolean,
        p4: Int,
        p5: Modifier,
        p6: Int,
        p7: Int,
    ) : this(1, p4, p1, p2, p3, p5, p6, p7)
}
