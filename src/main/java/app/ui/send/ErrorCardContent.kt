/*
 * Renders an error card only while the send state holds an error, as AnimatedVisibility content
 * whose scope is ignored. The card's text comes from an ErrorCardTextContent built with that
 * error.
 */
package app.ui.send

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.viewmodel.coroutines.SendState

class ErrorCardContent(
    private val uiState: State<SendState>
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        invoke()
    }

    @Composable
    operator fun invoke() {
        // The error is copied to a local val because uiState.value is a property read, and the
        // non-null smart cast inside the card lambda needs a stable local.
        val err = uiState.value.error

        // With no error nothing is emitted, so the surrounding animation can hide an empty slot.
        if (err != null) {
            androidx.compose.material3.Card(
                modifier = Modifier
                    .fillMaxWidth(),
                colors = androidx.compose.material3.CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.errorContainer
                ),
                content = { ErrorCardTextContent(err)() }
            )
        }
    }
}
