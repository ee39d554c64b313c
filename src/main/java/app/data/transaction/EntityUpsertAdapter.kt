/*
 * Writes wallet, account, token, transaction or network rows through Room's
 * EntityInsertionAdapter. kind fixes both the SQL text and how bind casts and fills the entity.
 * Room reuses the prepared statement and calls bind for each entity, filling placeholders by
 * 1-based index before it executes. INSERT OR REPLACE means that a row colliding on a primary or
 * unique key is deleted and the new one is written. Booleans are stored as 1 or 0, enums by name,
 * and absent optional fields as SQL NULL.
 */
package app.data.transaction

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.NetworkEntity
import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.di.WalletDatabase

class EntityUpsertAdapter(
    val owner: Any,
    database: WalletDatabase,
    val kind: Int,
) : EntityInsertionAdapter<Any?>(database) {
    /**
     * The query depends on kind: 0 is wallets, 1 is accounts, 7 is tokens, 8 is transactions,
     * anything else is networks.
     * Placeholder order must match the bind indices exactly.
     */
    override fun createQuery(): String = when (kind) {
        // nullif(?, 0) writes NULL when the bound id is 0 and the id itself otherwise, so 5 stays
        // 5. Accounts and transactions follow the same rule.
        0 -> "INSERT OR REPLACE INTO `wallets` (`id`,`name`,`created_at`,`is_active`,`encrypted_mnemonic`,`backup_verified`) VALUES (nullif(?, 0),?,?,?,?,?)"
        1 -> "INSERT OR REPLACE INTO `accounts` (`id`,`wallet_id`,`network_chain_id`,`address`,`derivation_path`,`account_index`,`name`,`is_active`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
        // Token and network inserts have no nullif, so every key column is written exactly as
        // bound.
        7 -> "INSERT OR REPLACE INTO `tokens` (`contract_address`,`network_chain_id`,`symbol`,`name`,`decimals`,`logo_url`,`is_native`,`is_enabled`,`sort_order`,`coingecko_id`) VALUES (?,?,?,?,?,?,?,?,?,?)"
        8 -> "INSERT OR REPLACE INTO `transactions` (`id`,`hash`,`account_id`,`network_chain_id`,`from_address`,`to_address`,`value`,`gas_price`,`gas_limit`,`gas_used`,`nonce`,`input_data`,`status`,`timestamp`,`block_number`,`block_hash`,`confirmations`,`transaction_type`,`token_contract_address`,`token_symbol`,`token_decimals`,`error_message`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `networks` (`chain_id`,`name`,`short_name`,`rpc_url`,`rpc_url_backup`,`ws_url`,`explorer_url`,`explorer_api_url`,`symbol`,`decimals`,`logo_url`,`is_testnet`,`is_enabled`,`network_type`,`sort_order`,`average_block_time`,`required_confirmations`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }
    /**
     * The cast at the top of each branch throws if the entity is null or of another class than the
     * one kind expects.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any?) {
        when (kind) {
            0 -> {
                val value = entity as WalletEntity
                statement.bindLong(1, value.id)
                statement.bindString(2, value.name)
                statement.bindLong(3, value.createdAt)
                // SQLite has no boolean type, so flags are stored as 1 or 0.
                statement.bindLong(4, if (value.isActive) 1L else 0L)
                // bindString takes a non-null String, so a missing mnemonic goes through bindNull.
                // Every other optional string below follows the same pattern.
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
                // Int fields are widened because bindLong is the statement's only integer binder.
                statement.bindLong(3, value.networkChainId.toLong())
                statement.bindString(4, value.address)
                statement.bindString(5, value.derivationPath)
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
            7 -> {
                val value = entity as TokenEntity
                statement.bindString(1, value.contractAddress)
                statement.bindLong(2, value.networkChainId.toLong())
                statement.bindString(3, value.symbol)
                statement.bindString(4, value.name)
                statement.bindLong(5, value.decimals.toLong())
                val _tmp_7: String? = value.logoUrl
                if (_tmp_7 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, _tmp_7)
                }
                statement.bindLong(7, if (value.isNative) 1L else 0L)
                statement.bindLong(8, if (value.isEnabled) 1L else 0L)
                statement.bindLong(9, value.sortOrder.toLong())
                val _tmp_8: String? = value.coingeckoId
                if (_tmp_8 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmp_8)
                }
            }
            8 -> {
                val value = entity as TransactionEntity
                statement.bindLong(1, value.id)
                statement.bindString(2, value.hash)
                statement.bindLong(3, value.accountId)
                statement.bindLong(4, value.networkChainId.toLong())
                statement.bindString(5, value.fromAddress)
                statement.bindString(6, value.toAddress)
                statement.bindString(7, value.value)
                // Optional fields here go through bindNullable, so the stored SQLite type follows
                // each field's runtime class: a Long becomes an integer, and any other non-null
                // value becomes its toString text.
                bindNullable(statement, 8, value.gasPrice)
                bindNullable(statement, 9, value.gasLimit)
                bindNullable(statement, 10, value.gasUsed)
                bindNullable(statement, 11, value.nonce)
                bindNullable(statement, 12, value.inputData)
                // Enums are stored by name, so renaming a constant changes what gets written and
                // stops it from matching rows that were already stored.
                statement.bindString(13, value.status.name)
                statement.bindLong(14, value.timestamp)
                bindNullable(statement, 15, value.blockNumber)
                bindNullable(statement, 16, value.blockHash)
                statement.bindLong(17, value.confirmations.toLong())
                statement.bindString(18, value.transactionType.name)
                bindNullable(statement, 19, value.tokenContractAddress)
                bindNullable(statement, 20, value.tokenSymbol)
                // toLong() keeps decimals on bindNullable's integer branch, while a null stays
                // null through ?. as before.
                bindNullable(statement, 21, value.tokenDecimals?.toLong())
                bindNullable(statement, 22, value.errorMessage)
                statement.bindLong(23, value.createdAt)
            }
            else -> {
                // Any kind not matched above ends up here and must be given a NetworkEntity.
                val value = entity as NetworkEntity
                // chain_id is bound as given. It is also the key that the delete and update
                // statements use for networks.
                statement.bindLong(1, value.chainId.toLong())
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
                // networkType is stored by name, like the enums in transaction rows.
                statement.bindString(14, value.networkType.name)
                statement.bindLong(15, value.sortOrder.toLong())
                statement.bindLong(16, value.averageBlockTime.toLong())
                statement.bindLong(17, value.requiredConfirmations.toLong())
            }
        }
    }

    /** Binds NULL for a null value, a Long as an integer and anything else as text. */
    private fun bindNullable(statement: SupportSQLiteStatement, index: Int, value: Any?) {
        // Only an actual Long takes the integer branch; an Int such as 18 falls to else and is
        // bound as the text "18".
        when (value) {
            null -> statement.bindNull(index)
            is Long -> statement.bindLong(index, value)
            else -> statement.bindString(index, value.toString())
        }
    }
}
