package onboarding2

import androidx.compose.material3.SnackbarHostState

/** Coroutine body that shows the "copied" snackbar. */
internal class CopiedSnackbarCoroutine(private val snackbarHost: SnackbarHostState) {
    /**
     * showSnackbar suspends until the snackbar is dismissed.
     */
    public suspend fun invoke() {
        snackbarHost.showSnackbar("Recovery phrase copied to clipboard")
    }
}
