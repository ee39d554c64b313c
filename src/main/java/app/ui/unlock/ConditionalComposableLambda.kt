/*
 * A composable callback that draws one number pad button from arguments captured at construction.
 * When kind is 0 it draws UnlockComponents.NumberPadButton, and any other value draws the
 * NumberPadButton from onboarding2. Both receive the same click handler, enabled flag, modifier
 * and content, plus the changed mask with its lowest bit set; the incoming Int is ignored.
 */
package app.ui.unlock

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import onboarding2.NumberPadButton

public class ConditionalComposableLambda(
    private val onClick: Function0<Unit>,
    private val enabled: Boolean,
    private val modifier: Modifier,
    private val content: Function2<Composer?, Int, Unit>,
    private val changed: Int,
    private val defaults: Int,
    private val kind: Int,
) : Function2<Composer?, Int, Unit> {
    public override fun invoke(p0: Composer?, p1: Int) {
        when (kind) {
            0 -> UnlockComponents.NumberPadButton(
                onClick,
                enabled,
                modifier,
                content,
                p0,
                updateChangedFlags(changed or 1),
                defaults,
            )
            else -> NumberPadButton(onClick, enabled, modifier, content, p0, updateChangedFlags(changed or 1), defaults)
        }
    }
}
