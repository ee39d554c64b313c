/*
 * Suspends for 600 ms, then sets the held Boolean state to true.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class DelayedFlagSetter(private val qrUri: MutableState<Boolean>) {
    suspend operator fun invoke() {
        delay(600)
        qrUri.value = true
    }
}
