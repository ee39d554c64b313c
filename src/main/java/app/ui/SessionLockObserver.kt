/*
 * Observes lifecycle events and, on each resume, asks the session manager whether unlock is
 * needed; if so, it has the view model lock the session within its own scope.
 */
package app.ui

import androidx.lifecycle.viewModelScope
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import kotlinx.coroutines.launch

/**
 * On resume, lets the [AuthViewModel] react when the session needs to be unlocked again.
 */
internal class SessionLockObserver(
    private val sessionManager: SessionManager?,
    private val authViewModel: AuthViewModel?
) : androidx.lifecycle.LifecycleEventObserver {
    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        when (event) {
            androidx.lifecycle.Lifecycle.Event.ON_RESUME -> {
                // A null session manager counts as no unlock needed, and a null view model skips
                // locking.
                if (sessionManager?.needsUnlock() == true) {
                    // Launched in viewModelScope, so the lock runs after this callback returns and
                    // is cancelled if the view model is cleared.
                    authViewModel?.let { viewModel ->
                        viewModel.viewModelScope.launch { viewModel.lockSession() }
                    }
                }
            }
            else -> {}
        }
    }
}
