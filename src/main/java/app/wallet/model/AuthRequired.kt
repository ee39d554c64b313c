package app.wallet.model

/**
 * Sealed, so a when over these three states can be exhaustive without an else branch; adding a
 * state breaks each such when until it is handled.
 */
sealed class AuthState {

    /**
     * Authentication required.
     */
    data class RequiresAuth(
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
        val lockoutEndTime: Long? = null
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
