/*
 * Pairs a wallet row with every account whose wallet_id equals that wallet's id, with the relation
 * loading the list.
 */
package app.data.transaction

import androidx.room.Embedded
import androidx.room.Relation
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.data.model.AccountEntity

data class WalletWithAccounts(
    @Embedded val wallet: WalletEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "wallet_id"
    )
    val accounts: List<AccountEntity>
)
