/*
 * Renders one full-width row holding a small, centered progress spinner. Content needs a
 * LazyItemScope receiver, so it can only be emitted as an item of a lazy list.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Loading indicator item shown in the transaction list.
 */
object LoadingItemContent {
    @Composable
    fun LazyItemScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The fixed 24.dp size and 2.dp stroke keep the spinner small, and it is tinted with
            // accentColor.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = accentColor,
                strokeWidth = 2.dp
            )
        }
    }
}
