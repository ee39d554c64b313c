package app.settings.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

class RecomposeSearchBarUpdate(
    val changedFlags: Int,
    val color: Color,
    val text: String,
    val placeholder: String,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    /**
     * Recomposition re-runs premiumStatItem with the text, placeholder and color captured at
     * construction.
     */
    override fun invoke(composer: Composer, changed: Int) {
        premiumStatItem(text, placeholder, color)
    }
}
