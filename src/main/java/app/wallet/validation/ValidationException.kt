package app.wallet.validation

/** A phrase or wallet name that onboarding refuses (WalletNameValidator); the message is shown. */
abstract class ValidationException : Exception()

/** Returned for a blank phrase. */
object EmptyWalletNameError : ValidationException() {
    override val message = "Mnemonic phrase is empty"
}

object InvalidWordCountError : ValidationException() {
    override val message = "Mnemonic must have 12 or 24 words"
}

object InvalidMnemonicError : ValidationException() {
    override val message = "Invalid mnemonic phrase"
}
