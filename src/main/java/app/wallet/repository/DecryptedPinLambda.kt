/*
 * Fetches the decrypted PIN through the repository's encryption manager and reports a missing PIN
 * or any thrown exception as a failed Result.
 */
package app.wallet.repository

class DecryptedPinLambda(private val repository: WalletRepositoryImpl) {
    suspend operator fun invoke(): Result<String> {
        return try {
            val pin = repository.encryptionManager.getDecryptedPin()

            if (pin == null) {
                Result.failure(IllegalStateException("No encrypted PIN available"))
            } else {
                Result.success(pin)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
