/*
 * A settings row that shows the current auto-lock timeout label and asks for its picker dialog.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SecurityState

/**
 * The subtitle follows the state's current label on each recomposition; a tap only sets the shared
 * flag to true, and code observing that flag shows the dialog.
 */
val AutoLockRowLambda: @Composable (State<SecurityState>, MutableState<Boolean>) -> Unit = { settingsState, showDialogState ->

    SecurityItemModern(

        icon = Icons.Default.LockClock,

        title = "Auto-Lock Timeout",

        subtitle = settingsState.value.autoLockTimeout.label,

        onClick = { showDialogState.value = true }

    )

}
