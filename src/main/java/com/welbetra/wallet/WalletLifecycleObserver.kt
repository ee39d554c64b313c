package com.welbetra.wallet

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * App lifecycle observer for auto-lock functionality.
 */
class WalletLifecycleObserver(
    private val application: WalletApplication
) : DefaultLifecycleObserver {
    
    override fun onStart(owner: LifecycleOwner) {
        // App came to foreground
        // Within the auto-lock timeout (or with "Never") the wallet stays unlocked
        if (!application.sessionManager.shouldRequireAuth()) application.sessionManager.clearNeedsUnlock()
    }
    
    /**
     * Going to the background notifies the session manager first, then flags that the wallet may
     * need unlocking on return; onStart keeps the flag only once the auto-lock timeout has passed.
     */
    override fun onStop(owner: LifecycleOwner) {
        // App went to background
        application.sessionManager.onAppBackgrounded()
        
        // Mark that we may need to re-authenticate
        application.sessionManager.setNeedsUnlock(true)
    }
}
