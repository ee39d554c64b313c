/*
 * Supplies the SQL for a shared, reusable statement on the transactions table, choosing between
 * two queries by the mode passed at construction.
 */
package app.data.transaction

import com.welbetra.wallet.di.WalletDatabase

// mode 0 deletes a transaction by id, any other mode updates the whole row
class TransactionStatement(database: WalletDatabase, val mode: Int) : androidx.room.SharedSQLiteStatement(database) {
    override fun createQuery(): String {
        // The update binds 23 column values in the listed order at positions 1 to 23, then the id
        // of the row to match at 24. The delete takes only the id at 1.
        return when (mode) {
            0 -> {
                "DELETE FROM `transactions` WHERE `id` = ?"
            }
            else -> {
                "UPDATE OR ABORT `transactions` SET `id` = ?,`hash` = ?,`account_id` = ?,`network_chain_id` = ?,`from_address` = ?,`to_address` = ?,`value` = ?,`gas_price` = ?,`gas_limit` = ?,`gas_used` = ?,`nonce` = ?,`input_data` = ?,`status` = ?,`timestamp` = ?,`block_number` = ?,`block_hash` = ?,`confirmations` = ?,`transaction_type` = ?,`token_contract_address` = ?,`token_symbol` = ?,`token_decimals` = ?,`error_message` = ?,`created_at` = ? WHERE `id` = ?"
            }
        }
    }
}
