package app.data.transaction;

import com.welbetra.wallet.di.WalletDatabase;

import app.statement.DatabaseHelper;

public final class WalletStatement extends DatabaseHelper {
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
            // This has no WHERE clause, so it clears is_active on every wallet.
            case 1:
                return "UPDATE wallets SET is_active = 0";
            case 2:
                return "UPDATE wallets SET is_active = 1 WHERE id = ?";
            case 3:
                return "UPDATE wallets SET backup_verified = ? WHERE id = ?";
            case 4:
                return "DELETE FROM accounts WHERE id = ?";
            case 5:
                // Bind the value first and chain_id second.
                return "UPDATE networks SET is_enabled = ? WHERE chain_id = ?";
            default:
                return "UPDATE networks SET rpc_url = ? WHERE chain_id = ?";
        }
    }
}
