/*
 * Two suspend helpers that each show a fixed clipboard-paste message in the given snackbar host
 * and return once that snackbar is dismissed.
 */
package onboarding2

import androidx.compose.material3.SnackbarHostState

internal suspend fun PasteSnackbarEffect(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Pasted from clipboard")
}

internal suspend fun PasteSnackbarEffect2(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Private key pasted from clipboard")
}
