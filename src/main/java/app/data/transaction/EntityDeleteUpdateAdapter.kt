/*
 * Gives Room the SQL for one reusable statement chosen by kind. Kinds 0 to 2 delete a wallet,
 * account or network by key, 3 and 4 rewrite every column of a wallet or account, and any other
 * value rewrites a network. The caller binds the values. In each update the key is bound twice:
 * first as the key column's new value and again in the final WHERE placeholder.
 */
package app.data.transaction

import com.welbetra.wallet.di.WalletDatabase
import androidx.room.SharedSQLiteStatement

class EntityDeleteUpdateAdapter(
    database: WalletDatabase,
    val kind: Int,
) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = when (kind) {
        0 -> "DELETE FROM `wallets` WHERE `id` = ?"
        1 -> "DELETE FROM `accounts` WHERE `id` = ?"
        2 -> "DELETE FROM `networks` WHERE `chain_id` = ?"
        // Seven placeholders: six for the new column values, then the id of the row to change in
        // the WHERE clause.
        3 -> "UPDATE OR ABORT `wallets` SET `id` = ?,`name` = ?,`created_at` = ?,`is_active` = ?,`encrypted_mnemonic` = ?,`backup_verified` = ? WHERE `id` = ?"
        4 -> "UPDATE OR ABORT `accounts` SET `id` = ?,`wallet_id` = ?,`network_chain_id` = ?,`address` = ?,`derivation_path` = ?,`account_index` = ?,`name` = ?,`is_active` = ?,`created_at` = ? WHERE `id` = ?"
        else -> "UPDATE OR ABORT `networks` SET `chain_id` = ?,`name` = ?,`short_name` = ?,`rpc_url` = ?,`rpc_url_backup` = ?,`ws_url` = ?,`explorer_url` = ?,`explorer_api_url` = ?,`symbol` = ?,`decimals` = ?,`logo_url` = ?,`is_testnet` = ?,`is_enabled` = ?,`network_type` = ?,`sort_order` = ?,`average_block_time` = ?,`required_confirmations` = ? WHERE `chain_id` = ?"
    }
}
