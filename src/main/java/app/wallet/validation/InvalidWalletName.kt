package app.wallet.validation

/**
 * Error thrown when wallet name doesn't meet requirements.
 */
data class InvalidWalletName(override val message: String) : ValidationException()
