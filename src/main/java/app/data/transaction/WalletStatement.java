/*
 * Supplies the SQL for Room shared statements, one SQL text per kind value fixed at construction.
 * SharedSQLiteStatement asks createQuery for its SQL when it builds the statement, so the kind
 * decides which wallet, account, network, token or transaction update or delete this holder runs.
 */
package app.data.transaction;

import com.welbetra.wallet.di.WalletDatabase;

import androidx.room.SharedSQLiteStatement;

public final class WalletStatement extends SharedSQLiteStatement {
    /**
     * Kinds 0 to 5 and 7 to 11 map to the listed statements; 6 and every other value fall through
     * to the rpc_url update.
     */
    public final int kind;

    public WalletStatement(WalletDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM wallets WHERE id = ?";
            case 1:
                return "UPDATE wallets SET is_active = 0";
            case 2:
                return "UPDATE wallets SET is_active = 1 WHERE id = ?";
            case 3:
                return "UPDATE wallets SET backup_verified = ? WHERE id = ?";
            case 4:
                return "DELETE FROM accounts WHERE id = ?";
            case 5:
                return "UPDATE networks SET is_enabled = ? WHERE chain_id = ?";
            case 7:
                return "DELETE FROM tokens WHERE contract_address = ? AND network_chain_id = ?";
            case 8:
                return "UPDATE transactions SET status = ? WHERE hash = ?";
            case 9:
                // Numbered to follow TransactionHashUpdate's bind order.
                return "UPDATE transactions SET block_number = ?1, status = ?3, block_hash = ?4, gas_used = ?5 WHERE hash = ?2 AND network_chain_id = ?6";
            case 10:
                // Both placeholders must be bound; a row is deleted if either its from_address or
                // its to_address equals the value bound there.
                return "DELETE FROM transactions WHERE from_address = ? OR to_address = ?";
            case 11:
                // Placeholders in order: status, hash, chain id; WalletTransactionDao.updateStatus
                // with a chain id binds them in that order.
                return "UPDATE transactions SET status = ? WHERE hash = ? AND network_chain_id = ?";
            default:
                return "UPDATE networks SET rpc_url = ? WHERE chain_id = ?";
        }
    }
}
