package app.data.transaction

import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.WalletEntity
import kotlinx.coroutines.flow.Flow

/** Wallets and their accounts. Ids taken as String are the wallet's or account's numeric id. */
interface WalletDao {
    suspend fun insertWallet(wallet: WalletEntity): Long

    suspend fun insertAccount(account: AccountEntity): Long

    suspend fun insertAccounts(accounts: List<AccountEntity>)

    suspend fun deleteWallet(id: String)

    suspend fun deleteAccount(id: String)

    suspend fun deactivateAllWallets()

    /** Makes the account with [address] the only active one of the wallet on [chainId]. */
    suspend fun setActiveAccount(walletId: String, chainId: Int, address: String)

    suspend fun getWalletById(id: String): WalletEntity?

    suspend fun getAccountsForWallet(walletId: Long): List<AccountEntity>

    /** One past the highest account index of the wallet on [chainId], 0 for the first. */
    suspend fun getNextAccountIndex(walletId: String, chainId: Int): Int

    suspend fun countWallets(): Int

    fun observeAllWallets(): Flow<List<WalletEntity>>

    fun observeActiveWalletWithActiveAccount(): Flow<WalletWithAccounts?>
}
