/*
 * Holds, in a top-level field, a composable lambda that shows one centred warning asking the user
 * to back up the recovery phrase.
 */
package app.settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Recovery phrase warning content.
 */
@JvmField
val recoveryPhraseWarning: @Composable () -> Unit = @Composable {
    // The 12 dp padding keeps the centred text off the edges of whatever container draws it.
    Text(
        text = "Make sure you have backed up your recovery phrase before proceeding.",
        color = tronColor,
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(12.dp)
    )
}
