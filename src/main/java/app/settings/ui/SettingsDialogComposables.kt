/*
 * Each value is built once, when the object is first used, so every call site reuses the same
 * composable lambda for the settings list's header and footer slots and the dialogs' warning and
 * button slots.
 */
package app.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** Shared fixed contents of the settings list and of its dialogs' boxes and buttons. */
object SettingsDialogComposables {
    val warningBoxContent: @Composable () -> Unit = recoveryPhraseWarning
    /**
     * The Cancel labels here and below use mutedTextColor, and Close is shown in accentColor or
     * mutedTextColor depending on the dialog.
     */
    val pinDialogDismissContent: @Composable RowScope.() -> Unit = { Text("Cancel", color = mutedTextColor) }
    val settingsListHeader: @Composable LazyItemScope.() -> Unit = { walletProfileCard() }
    val settingsListFooter: @Composable LazyItemScope.() -> Unit = { SpacerItemContent() }
    val mnemonicDialogButtonContent: @Composable RowScope.() -> Unit = { Text("Close", color = accentColor) }
    val networkDialogButtonContent: @Composable RowScope.() -> Unit = { Text("Cancel", color = mutedTextColor) }
    val privateKeyDialogButtonContent: @Composable RowScope.() -> Unit = { Text("Close", color = mutedTextColor) }
    /**
     * Reset sets only a SemiBold weight and no colour, so it takes the button's own content
     * colour, unlike the muted Cancel beside it.
     */
    val resetDialogConfirmContent: @Composable RowScope.() -> Unit = { Text("Reset", fontWeight = FontWeight.SemiBold) }
    val resetDialogDismissContent: @Composable RowScope.() -> Unit = { Text("Cancel", color = mutedTextColor) }
}
