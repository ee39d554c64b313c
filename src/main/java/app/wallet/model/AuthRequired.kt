package app.wallet.model

/**
 * Sealed, so a when over these states can be exhaustive without an else branch; adding a
 * state breaks each such when until it is handled.
 */
sealed class AuthState {

    /** The check has not finished yet. */
    object Loading : AuthState()

    /** No PIN and no biometric is set up: the user goes through onboarding. */
    object SetupRequired : AuthState()

    /**
     * Authentication required.
     */
    data class AuthRequired(
        /**
         * Available authentication methods.
         */
        val availableMethods: List<AuthMethod>,

        /**
         * Current number of failed attempts.
         */
        val failedAttempts: Int,

        /**
         * Wallet locked.
         */
        val isLocked: Boolean,

        /**
         * Unlock time for lockout.
         */
        val lockedUntil: Long? = null
    ) : AuthState()

    /**
     * Authentication successful.
     */
    data class Authenticated(
        /**
         * Method used for authentication.
         */
        val authMethod: AuthMethod,

        /**
         * Timestamp of last successful auth.
         */
        val lastAuthTime: Long = System.currentTimeMillis()
    ) : AuthState()

    /**
     * Authentication error.
     */
    data class Error(
        val message: String,
        val canRetry: Boolean = true
    ) : AuthState()
}

enum class AuthMethod { BIOMETRIC, PIN, FALLBACK }
