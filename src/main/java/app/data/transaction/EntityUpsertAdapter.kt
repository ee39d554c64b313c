package app.data.transaction

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.NetworkEntity
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.di.WalletDatabase

class EntityUpsertAdapter(
    val owner: AccountDao,
    database: WalletDatabase,
    val kind: Int,
) : EntityInsertionAdapter<Any?>(database) {
    /**
     * The query depends on kind: 0 is wallets, 1 is accounts, anything else is networks.
     * Placeholder order must match the bind indices exactly.
     */
    override fun createQuery(): String = when (kind) {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key; OR REPLACE
        // overwrites any row with the same key.
        0 -> "INSERT OR REPLACE INTO `wallets` (`id`,`name`,`created_at`,`is_active`,`encrypted_mnemonic`,`backup_verified`) VALUES (nullif(?, 0),?,?,?,?,?)"
        1 -> "INSERT OR REPLACE INTO `accounts` (`id`,`wallet_id`,`network_chain_id`,`address`,`derivation_path`,`account_index`,`name`,`is_active`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `networks` (`chain_id`,`name`,`short_name`,`rpc_url`,`rpc_url_backup`,`ws_url`,`explorer_url`,`explorer_api_url`,`symbol`,`decimals`,`logo_url`,`is_testnet`,`is_enabled`,`network_type`,`sort_order`,`average_block_time`,`required_confirmations`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }
    /**
     * entity is cast according to kind; passing an entity of another type throws
     * ClassCastException.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any?) {
        when (kind) {
            0 -> {
                val value = entity as WalletEntity
                statement.bindLong(1, value.id)
                statement.bindString(2, value.name)
                statement.bindLong(3, value.createdAt)
                // Booleans are stored as 1 or 0.
                statement.bindLong(4, if (value.isActive) 1L else 0L)
                // Nullable columns bind NULL explicitly because bindString needs a non-null value.
                val _tmp: String? = value.encryptedMnemonic
                if (_tmp == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmp)
                }
                statement.bindLong(6, if (value.backupVerified) 1L else 0L)
            }
            1 -> {
                val value = entity as AccountEntity
                statement.bindLong(1, value.id)
                statement.bindLong(2, value.walletId)
                statement.bindLong(3, value.networkChainId)
                statement.bindString(4, value.address)
                statement.bindString(5, value.derivationPath)
                // The Int index is widened to Long, since integer binding only takes Long.
                statement.bindLong(6, value.accountIndex.toLong())
                val _tmp_1: String? = value.name
                if (_tmp_1 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmp_1)
                }
                statement.bindLong(8, if (value.isActive) 1L else 0L)
                statement.bindLong(9, value.createdAt)
            }
            else -> {
                val value = entity as NetworkEntity
                statement.bindLong(1, value.chainId)
                statement.bindString(2, value.name)
                statement.bindString(3, value.shortName)
                statement.bindString(4, value.rpcUrl)
                val _tmp_2: String? = value.rpcUrlBackup
                if (_tmp_2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmp_2)
                }
                val _tmp_3: String? = value.wsUrl
                if (_tmp_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, _tmp_3)
                }
                val _tmp_4: String? = value.explorerUrl
                if (_tmp_4 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, _tmp_4)
                }
                val _tmp_5: String? = value.explorerApiUrl
                if (_tmp_5 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindString(8, _tmp_5)
                }
                statement.bindString(9, value.symbol)
                statement.bindLong(10, value.decimals.toLong())
                val _tmp_6: String? = value.logoUrl
                if (_tmp_6 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindString(11, _tmp_6)
                }
                statement.bindLong(12, if (value.isTestnet) 1L else 0L)
                statement.bindLong(13, if (value.isEnabled) 1L else 0L)
                // networkType is stored by enum constant name, so renaming a constant leaves
                // existing rows holding the old name.
                statement.bindString(14, value.networkType.name)
                statement.bindLong(15, value.sortOrder.toLong())
                statement.bindLong(16, value.averageBlockTime)
                statement.bindLong(17, value.requiredConfirmations.toLong())
            }
        }
    }
}
