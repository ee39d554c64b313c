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
    }
    
    /**
     * Going to the background notifies the session manager first, then flags that the wallet must
     * be unlocked again on return.
     */
    override fun onStop(owner: LifecycleOwner) {
        // App went to background
        application.sessionManager.onAppBackgrounded()
        
        // Mark that we may need to re-authenticate
        application.sessionManager.setNeedsUnlock(true)
    }
}
