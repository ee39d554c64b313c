package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

class AboutItemContent(
    val onClick: () -> Unit,
    val expandedState: State<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * Body of a lazy list item; the scope, composer and changed bits are ignored, so every call
     * builds the same fixed "About" section.
     */
    override operator fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        AnimatedSettingsSection(
            "About",
            Icons.Default.Info,
            networkStartColor,
            400,
            false,
            AboutIconLambda(
                onClick = onClick,
                expandedState = expandedState
            )
        )
        return
    }
}
