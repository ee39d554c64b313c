/*
 * One composable callback class that can draw UnlockComponents.NumberPad, PremiumActionButton or
 * SecurityItemModern. Each widget has its own public constructor, which fixes kind and stores the
 * widget's arguments in the untyped slots first, second and extra. invoke switches on kind, casts
 * those slots back and passes the composer and the changed mask, lowest bit set, through
 * updateChangedFlags.
 */
package app.ui.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.receive.PremiumActionButton
import app.settings.ui.SecurityItemModern

public class DispatchingComposableLambda private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val extra: Any?,
    private val action: Function0<Unit>,
    private val changed: Int,
    private val defaults: Int,
    private val first: Any?,
    private val second: Any?,
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p0: Composer?, p1: Int) {
        // Each cast relies on kind having been set by the matching constructor below, which is why
        // the primary constructor is private.
        when (kind) {
            0 -> UnlockComponents.NumberPad(
                first as Function1<Int, Unit> /* = (Int) -> Unit */,
                action,
                second as Function0<Unit> /* = () -> Unit */,
                flag,
                extra as Modifier,
                p0,
                updateChangedFlags(changed or 1),
                defaults,
            )
            1 -> PremiumActionButton(
                first as String,
                second as ImageVector,
                flag,
                extra as Modifier,
                action,
                p0,
                updateChangedFlags(changed or 1),
                defaults,
            )
            else -> SecurityItemModern(
                first as ImageVector,
                second as String,
                extra as String,
                flag,
                action,
                p0,
                updateChangedFlags(changed or 1),
                defaults,
            )
        }
    }

    /**
     * Sets kind 2. p1 goes to first, p2 to second and p3 to extra, so SecurityItemModern gets them
     * back in the same order; no Modifier is stored.
     */
    public constructor(
        p1: ImageVector,
        p2: String,
        p3: String,
        p4: Boolean,
        p5: Function0<Unit>,
        p6: Int,
        p7: Int,
    ) : this(2, p4, p3, p5, p6, p7, p1, p2)

    /**
     * Sets kind 1. extra holds the Modifier p4 and action holds p5, matching PremiumActionButton's
     * argument order.
     */
    public constructor(
        p1: String,
        p2: ImageVector,
        p3: Boolean,
        p4: Modifier,
        p5: Function0<Unit>,
        p6: Int,
        p7: Int,
    ) : this(1, p3, p4, p5, p6, p7, p1, p2)

    /**
     * Sets kind 0. p1 is stored in first, p2 in action and p3 in second, so NumberPad receives p1,
     * p2 and p3 in their original order.
     */
    public constructor(
        p1: Function1<Int, Unit>,
        p2: Function0<Unit>,
        p3: Function0<Unit>,
        p4: Boolean,
        p5: Modifier,
        p6: Int,
        p7: Int,
    ) : this(0, p4, p5, p2, p6, p7, p1, p3)
}
