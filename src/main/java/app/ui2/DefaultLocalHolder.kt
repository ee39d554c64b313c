/*
 * Holds the LocalHomeUiState composition local, which falls back to HomeUiState.defaultFactory
 * when no provider supplies a value.
 */
package app.ui2

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

abstract class DefaultLocalHolder {
    companion object {
        @JvmField
        val LocalHomeUiState: ProvidableCompositionLocal<Any?> =
            compositionLocalOf(defaultFactory = HomeUiState.defaultFactory)
    }
}
