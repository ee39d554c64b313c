/*
 * Imports a hex private key as a new active wallet with one account on the given network. invoke
 * cleans and checks the hex, then derives the address from the uncompressed secp256k1 public key.
 * It encrypts a tagged copy of the key and, through deps.walletDao, deactivates the other wallets
 * before inserting the wallet and its account. Any exception, including a failed check or Solana,
 * comes back as Result.failure instead of being thrown.
 */
package app.wallet.repository

import com.welbetra.wallet.blockchain.ethereum.EthereumAddress
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.core.wallet.CurveType
import com.welbetra.wallet.core.wallet.KeyPair
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.domain.model.Network
import kotlinx.coroutines.CoroutineScope

// ── private keys ──────────────────────────────────────────────────────────────

class PrivateKeyImportLambda(
    private val privateKeyHex: String,
    private val network: Network,
    private val deps: WalletRepositoryImpl,
    private val walletName: String,
) {

    suspend fun invoke(scope: CoroutineScope): Result<Any?> = try {
        // Strips one 0x or 0X prefix and lowercases, so "0xAB…" and "ab…" give the same
        // 64-character string for the check below.
        val clean = privateKeyHex.removePrefix("0x").removePrefix("0X").lowercase()
        require(clean.length == 64 && clean.all { it.isDigit() || it in 'a'..'f' }) {
            "Invalid private key format"
        }
        // Each pair of hex characters becomes one byte, giving 32 bytes; for example "ff" parses
        // to 255 and toByte wraps it to -1.
        val keyBytes = clean.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

        // Ethereum and the Tron networks use the same public key bytes and differ only in address
        // encoding.
        val (address, publicKeyHex) = when (network) {
            Network.ETHEREUM -> {
                val uncompressed = KeyPair.fromPrivateKeyBytes(keyBytes, CurveType.SECP256K1).publicKey.uncompressed().bytes
                EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(uncompressed)) to
                        uncompressed.joinToString("", transform = HexByteFormatter)
            }
            Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                val uncompressed = KeyPair.fromPrivateKeyBytes(keyBytes, CurveType.SECP256K1).publicKey.uncompressed().bytes
                TronAddress.fromPublicKey(uncompressed) to
                        uncompressed.joinToString("", transform = HexByteFormatter)
            }
            // Solana throws here, so no rows are written and the catch returns the failure.
            Network.SOLANA -> {
                throw IllegalArgumentException("Solana import from private key is not supported yet")
            }
        }

        // The encrypted value is the tagged string with the network name and cleaned hex, stored
        // hex-encoded in encryptedMnemonic.
        val encrypted = deps.encryptionManager.encrypt("PRIVATE_KEY:${network.name}:$clean".toByteArray())
        val walletEntity = WalletEntity(
            name = walletName,
            createdAt = System.currentTimeMillis(), isActive = true,
            encryptedMnemonic = encrypted.joinToString("", transform = HexByteFormatter),
        )
        // Deactivating first leaves the new wallet, inserted with isActive = true, as the only
        // active one.
        deps.walletDao.deactivateAllWallets()
        val walletId = deps.walletDao.insertWallet(walletEntity)

        val derivationPath = when (network) {
            Network.ETHEREUM -> "m/44'/60'/0'/0/0"
            Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "m/44'/195'/0'/0/0"
            Network.SOLANA -> "m/44'/501'/0'/0'"
        }

        val accountEntity = AccountEntity(
            walletId = walletId, networkChainId = network.chainId,
            address = address, derivationPath = derivationPath,
            accountIndex = 0, name = "${network.displayName} Account", isActive = true
        )
        deps.walletDao.insertAccounts(listOf(accountEntity))

        // Clear keyBytes from memory
        keyBytes.fill(0)

        // walletEntity still has its default id, so copy puts in the id returned by insertWallet.
        Result.success(WalletMapper.toWallet(walletEntity.copy(id = walletId), listOf(WalletMapper.toAccount(accountEntity))))
    } catch (e: Exception) {
        Result.failure(e)
    }
}
