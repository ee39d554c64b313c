/*
 * Adds a vertical gap of h dp by applying height to the Modifier companion the caller passes.
 */
package app.navigation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun addSpacer(h: Float, mp: Modifier.Companion) {
    Spacer(modifier = mp.height(h.dp))
}
