/*
 * Holds the LocalScrollState composition local, which falls back to HomeUiState.secondaryFactory
 * when no provider supplies a value.
 */
package app.ui2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class SecondaryLocalHolder {
    companion object {
        @JvmField
        val LocalScrollState: ProvidableCompositionLocal<Any?> =
            compositionLocalOf(defaultFactory = HomeUiState.secondaryFactory)
    }
}
