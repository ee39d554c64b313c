/*
 * Draws the inside of a button row from a shared submitting flag, switching between a busy spinner
 * and an icon-plus-label layout whenever that flag changes.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the add-network button: a progress indicator while submitting, otherwise icon and label.
 */
class AddNetworkButtonLambda(
    private val isSubmitting: MutableState<Boolean>
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading the MutableState here subscribes this content, so toggling the flag elsewhere
        // recomposes it; the 24 dp spinner in onPrimary replaces the icon and label entirely.
        if (isSubmitting.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text("Add Network")
        }
    }
}
