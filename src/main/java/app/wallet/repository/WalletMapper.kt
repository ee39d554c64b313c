package app.wallet.repository

import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Wallet

/** Stored wallets and accounts to domain models; ids become strings. */
object WalletMapper {
    fun toWallet(entity: WalletEntity, accounts: List<Account>): Wallet = Wallet(
        id = entity.id.toString(),
        name = entity.name,
        accounts = accounts,
        createdAt = entity.createdAt,
        isBackedUp = entity.backupVerified,
    )

    /** Unknown chain ids fall back to Ethereum, as in TransactionMapper. */
    fun toAccount(entity: AccountEntity): Account = Account(
        id = entity.id.toString(),
        address = entity.address,
        network = Network.fromChainId(entity.networkChainId) ?: Network.ETHEREUM,
        name = entity.name,
        derivationPath = entity.derivationPath,
        isDefault = entity.isActive,
    )
}
