/*
 * Turns an encrypted mnemonic into the hex private key for Ethereum or TRON. The mnemonic is
 * decrypted and converted to a seed, a master key is built from it, and a BIP44 path is derived
 * from that master. On success the derived key bytes become lowercase hex and both keys are
 * cleared before the result is returned. A failed decryption, a missing private key, any other
 * network, or any exception yields a failed Result.
 */
package app.wallet.repository

import com.welbetra.wallet.core.wallet.Bip44Path
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import com.welbetra.wallet.domain.model.Network

class PrivateKeyExportLambda(
    private val walletStore: WalletRepositoryImpl,
    private val encryptedMnemonic: String,
    private val network: Network
) {
    suspend operator fun invoke(): Result<String> {
        return try {
            val mnemonic = walletStore.encryptionManager.decryptMnemonic(encryptedMnemonic)
                ?: return Result.failure(IllegalStateException("Failed to decrypt mnemonic"))

            val seed = walletStore.bip39.mnemonicToSeed(mnemonic)

            val (derivedKey, masterKey) = when (network) {
                Network.ETHEREUM -> {
                    val master = HDKeyDerivation.createMasterKey(seed)
                    val key = HDKeyDerivation.deriveKeyAtPath(master, Bip44Path.ethereum(0))
                    key to master
                }
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                    val master = HDKeyDerivation.createMasterKey(seed)
                    val key = HDKeyDerivation.deriveKeyAtPath(master, Bip44Path.tron())
                    key to master
                }
                else -> return Result.failure(IllegalStateException("Solana export not supported yet"))
            }

            val privateKey = derivedKey.privateKey
                ?: return Result.failure(IllegalStateException("No private key available"))
            // Each byte becomes two zero-padded hex digits, so n bytes give 2n characters and 0x0a
            // gives "0a".
            val hex = privateKey.joinToString("", transform = HexByteFormatter)
            masterKey.clear()
            derivedKey.clear()
            Result.success(hex)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
