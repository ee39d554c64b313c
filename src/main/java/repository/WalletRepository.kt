package repository

import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Wallet
import kotlinx.coroutines.flow.Flow

/** Stored wallets and their accounts; implemented by app.wallet.repository.WalletRepositoryImpl. */
interface WalletRepository {
    suspend fun importWallet(name: String, mnemonic: String, password: String): Result<Long>

    suspend fun addAccount(walletId: String, network: Network): Result<Account>

    suspend fun setActiveAccount(network: Network, walletId: String, address: String): Result<Unit>

    suspend fun deleteWallet(id: String): Result<Unit>

    suspend fun deleteAccount(id: String): Result<Unit>

    /** Drops cached wallet data and reads the active wallet again. */
    suspend fun refreshAll(): Wallet?

    fun observeActiveWallet(): Flow<Wallet?>

    fun observeWallets(): Flow<List<Wallet>>

    suspend fun loadWallets(): List<Wallet>

    suspend fun getActiveWallet(): Wallet?

    /** The accounts of the active wallet. */
    fun observeAccounts(): Flow<List<Account>>

    suspend fun hasWallets(): Boolean

    /** The accounts of every stored wallet. */
    suspend fun getAllWalletsAccounts(): List<Account>

    /** The active wallet's mnemonic, once the PIN is verified. */
    suspend fun decryptMnemonic(pin: String): Result<String>
}
