/*
 * Renders a fixed "Coming Soon" text badge styled from the current MaterialTheme, and keeps one
 * shared instance in its companion object.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * "Coming Soon" badge label.
 */
class ComingSoonLambda {
    @androidx.compose.runtime.Composable
    fun invoke() {
        Text(
            text = "Coming Soon",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        )
    }

    companion object {
        /**
         * Callers can reuse this one instance, because invoke reads nothing but the ambient theme
         * and keeps no state of its own.
         */
        val INSTANCE = ComingSoonLambda()
    }
}
