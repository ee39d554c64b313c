package com.welbetra.wallet.core.security

import android.content.Context
import android.content.SharedPreferences
import app.wallet.model.AutoLockTimeout
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manages wallet session state and auto-lock behavior.
 * 
 * Auto-lock timeout is read from the wallet settings.
 */
@Singleton
class SessionManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val KEY_AUTO_LOCK_TIMEOUT = "auto_lock_timeout"
        private const val KEY_BACKGROUND_TIME = "background_time"
        private const val KEY_IS_AUTHENTICATED = "is_authenticated"
        private const val KEY_NEEDS_UNLOCK = "needs_unlock"
        private const val KEY_FAILED_ATTEMPTS = "failed_attempts"
        private const val KEY_LOCKED_UNTIL = "locked_until"
        private const val PREFS_NAME = "session_prefs"
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    // The PIN itself is kept by EncryptionManager, which stores it in its own preferences and the
    // Keystore, so this instance sees the same PIN as the app's.
    private val encryptionManager by lazy { EncryptionManager(context, KeystoreManager()) }
    
    /**
     * Get auto-lock timeout from user's settings.
     */
    private fun getAutoLockTimeoutMinutes(): Int {
        // The timeout lives in the settings screen's "settings_prefs" file, not in the session
        // file. When it is unset, 1 minute is used, as the settings screen shows.
        val settingsPrefs = context.getSharedPreferences(
            "settings_prefs",
            Context.MODE_PRIVATE
        )
        return settingsPrefs.getInt(KEY_AUTO_LOCK_TIMEOUT, 1)
    }
    
    /**
     * Check if wallet session should require authentication.
     * Returns true if:
     * - No previous session
     * - Timeout has elapsed since the app was backgrounded
     * 
     * Note: For "Never", this always returns false (never lock)
     */
    fun shouldRequireAuth(): Boolean {
        val lastActiveTime = preferences.getLong(KEY_BACKGROUND_TIME, 0)
        
        // 0 means no background time was ever stored, or it was removed by resetBackgroundTime or
        // clearSession. This check runs before the NEVER check, so those cases require auth even
        // with NEVER.
        if (lastActiveTime == 0L) {
            return true // No background time recorded, require auth
        }
        
        val currentTime = System.currentTimeMillis()
        // Wall-clock based. It goes negative if the system clock is set back between backgrounding
        // and this check.
        val elapsed = currentTime - lastActiveTime
        val timeoutMinutes = getAutoLockTimeoutMinutes()
        val timeout = AutoLockTimeout.fromMinutes(timeoutMinutes)
        
        // For "Never", never require auth
        if (timeout == AutoLockTimeout.NEVER) {
            // Checked before the comparison, so the millis value of NEVER is never used.
            return false
        }
        
        // Require auth if elapsed time reaches the timeout
        return elapsed >= timeout.millis
    }
    
    /**
     * True when the session has timed out and the user must authenticate again.
     */
    fun isInactive(): Boolean = shouldRequireAuth()

    /**
     * Mark the user as active now, so the timeout counts from this moment.
     */
    fun updateActivity() {
        preferences.edit().putLong(KEY_BACKGROUND_TIME, System.currentTimeMillis()).apply()
    }

    fun hasPin(): Boolean = encryptionManager.hasEncryptedPin()

    /**
     * Failed unlock attempts and the end of the lockout, kept on disk at once (commit) so that a
     * restart of the app resets neither.
     */
    var failedAttempts: Int
        get() = preferences.getInt(KEY_FAILED_ATTEMPTS, 0)
        set(value) { preferences.edit().putInt(KEY_FAILED_ATTEMPTS, value).commit() }

    var lockedUntil: Long?
        get() = preferences.getLong(KEY_LOCKED_UNTIL, 0L).takeIf { it > 0L }
        set(value) { preferences.edit().putLong(KEY_LOCKED_UNTIL, value ?: 0L).commit() }

    fun verifyPin(pin: String): Boolean = encryptionManager.verifyPin(pin)

    /**
     * Mark the time when app goes to background.
     */
    fun onAppBackgrounded() {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putLong(KEY_BACKGROUND_TIME, System.currentTimeMillis()).apply()
    }
    
    /**
     * Reset the background time when app becomes active.
     */
    fun resetBackgroundTime() {
        preferences.edit().remove(KEY_BACKGROUND_TIME).apply()
    }
    
    /**
     * Check if the session is marked as authenticated.
     */
    fun isAuthenticated(): Boolean {
        return preferences.getBoolean(KEY_IS_AUTHENTICATED, false)
    }
    
    /**
     * Set authentication state.
     */
    fun setAuthenticated(authenticated: Boolean) {
        preferences.edit().putBoolean(KEY_IS_AUTHENTICATED, authenticated).apply()
    }
    
    /**
     * Clear the session.
     */
    fun clearSession() {
        // Both changes go in one edit. The needs-unlock flag is left untouched.
        preferences.edit()
            .remove(KEY_BACKGROUND_TIME)
            .putBoolean(KEY_IS_AUTHENTICATED, false)
            .apply()
    }
    
    /**
     * Set flag to indicate the wallet needs unlocking.
     */
    fun setNeedsUnlock(needsUnlock: Boolean) {
        // Kept separately from the authenticated flag; clearSession does not reset it.
        preferences.edit().putBoolean(KEY_NEEDS_UNLOCK, needsUnlock).apply()
    }
    
    /**
     * Check if wallet needs unlocking.
     */
    fun needsUnlock(): Boolean {
        return preferences.getBoolean(KEY_NEEDS_UNLOCK, false)
    }
    
    /**
     * Clear the needs unlock flag.
     */
    fun clearNeedsUnlock() {
        preferences.edit().putBoolean(KEY_NEEDS_UNLOCK, false).apply()
    }
}
