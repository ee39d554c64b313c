/*
 * Runs one prebuilt Room query for wallets or accounts and maps the cursor rows to entities, with
 * the kind field choosing both the mapping and what call returns. Kind 0 reads wallet rows, kind 2
 * reads account rows, kind 1 reads a single integer, and kind 3 or any other value loads the first
 * wallet row with its accounts inside a transaction. The relation path first gathers wallet ids
 * into a LongSparseArray, hands that map to AccountDao.loadAccountsForWallets, then pairs the
 * first wallet with its list from the map. Kinds 0 and 3 keep the query acquired after call and
 * release it in finalize; other kinds release it when the cursor closes.
 */
package app.data.transaction;

import android.database.Cursor;

import com.welbetra.wallet.data.model.AccountEntity;
import com.welbetra.wallet.data.model.WalletEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class WalletAccountQueryCallable implements Callable {
    /**
     * call routes 0 and 2 to queryRows, 1 to an inline single-integer read, and every other value
     * to queryWalletWithAccounts; finalize also branches on it.
     */
    public final int kind;
    public final AccountDao dao;
    /**
     * Arrives already acquired with its arguments bound; this object releases it, either in a
     * finally block or in finalize depending on kind.
     */
    public final RoomSQLiteQuery query;

    public WalletAccountQueryCallable(AccountDao dao, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    /**
     * Maps every row to an entity in a list presized from the cursor count: kind 0 builds
     * WalletEntity rows, any other kind AccountEntity rows.
     */
    public final ArrayList queryRows() {
        int kind = this.kind;
        RoomSQLiteQuery query = this.query;
        AccountDao accountDao = this.dao;
        switch (kind) {
            case 0:
                {
                    // The query stays acquired here; it is released in finalize()
                    Cursor cursor = DBUtil.query(accountDao.__db, query, false);
                    ArrayList list;
                    try {
                        // getColumnIndexOrThrow fails fast when a column is absent, so a query
                        // whose SELECT lacks one of these names throws before any row is read.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                        int isActiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                        int mnemonicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_mnemonic");
                        int backupVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backup_verified");
                        // Presized to the row count; an empty result gives an empty list, never
                        // null.
                        list = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idIndex);
                            String name = cursor.getString(nameIndex);
                            long createdAt = cursor.getLong(createdAtIndex);
                            // SQLite has no boolean type, so any nonzero integer reads as true and
                            // only 0 as false.
                            boolean isActive = cursor.getInt(isActiveIndex) != 0;
                            // isNull is checked first so a missing mnemonic reaches the entity as
                            // null; name gets no such check and is read as a required value.
                            String encryptedMnemonic = cursor.isNull(mnemonicIndex) ? null : cursor.getString(mnemonicIndex);
                            boolean backupVerified = cursor.getInt(backupVerifiedIndex) != 0;
                            list.add(new WalletEntity(id, name, createdAt, isActive, encryptedMnemonic, backupVerified));
                        }
                    } finally {
                        // Closing in finally frees the cursor even if a column read or entity
                        // constructor throws.
                        cursor.close();
                    }
                    return list;
                }
            // Reached for kind 2 from call, and for any other non-zero kind if queryRows is called
            // directly.
            default:
                {
                    Cursor cursor = DBUtil.query(accountDao.__db, query, false);
                    ArrayList list;
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int walletIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wallet_id");
                        int chainIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "network_chain_id");
                        int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                        int derivationPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "derivation_path");
                        int accountIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "account_index");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                        int isActiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                        int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                        list = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idIndex);
                            long walletId = cursor.getLong(walletIdIndex);
                            int chainId = cursor.getInt(chainIdIndex);
                            String address = cursor.getString(addressIndex);
                            String derivationPath = cursor.getString(derivationPathIndex);
                            int accountIndex = cursor.getInt(accountIndexIndex);
                            // Among the text columns only name is null-checked; address and
                            // derivation_path are read as plain strings.
                            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            boolean isActive = cursor.getInt(isActiveIndex) != 0;
                            long createdAt = cursor.getLong(createdAtIndex);
                            list.add(new AccountEntity(id, walletId, chainId, address, derivationPath, accountIndex, name, isActive, createdAt));
                        }
                    } finally {
                        cursor.close();
                        // Unlike the wallet branch, this path returns the query to Room's pool as
                        // soon as the cursor closes, so the query object belongs to the pool again
                        // once this method returns.
                        query.release();
                    }
                    return list;
                }
        }
    }

    /**
     * Loads the first wallet row together with its accounts in one transaction and returns null
     * when the query yields no rows; the two branches differ only in that kinds other than 3
     * release the query when the cursor closes.
     */
    public final WalletWithAccounts queryWalletWithAccounts() {
        int kind = this.kind;
        AccountDao accountDao = this.dao;
        RoomSQLiteQuery query = this.query;
        switch (kind) {
            case 3:
                {
                    RoomDatabase db = accountDao.__db;
                    // The wallet rows and the accounts read through loadAccountsForWallets are
                    // both read inside this one transaction, so they see the same database state.
                    db.beginTransaction();
                    WalletWithAccounts result;
                    try {
                        Cursor cursor = DBUtil.query(db, query, true);
                        try {
                            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                            int isActiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                            int mnemonicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_mnemonic");
                            int backupVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backup_verified");
                            // Keyed by wallet id, each value an ArrayList meant for that wallet's
                            // accounts; containsKey keeps a single list per id. Example: rows with
                            // ids 5, 5 and 7 give keys 5 and 7, each with one empty list.
                            LongSparseArray accountsByWallet = new LongSparseArray<>();
                            while (cursor.moveToNext()) {
                                long walletId = cursor.getLong(idIndex);
                                if (!accountsByWallet.containsKey(walletId)) {
                                    accountsByWallet.put(walletId, new ArrayList<>());
                                }
                            }
                            // Rewinds the cursor after the id-gathering pass; moveToFirst below
                            // repositions it anyway.
                            cursor.moveToPosition(-1);
                            // The map is passed with its empty lists in place, and the list later
                            // attached to the wallet is read back from this same map after the
                            // call.
                            accountDao.loadAccountsForWallets(accountsByWallet);
                            // Only the first row becomes the result, even when several wallets
                            // match; with no rows the result is null.
                            if (cursor.moveToFirst()) {
                                long id = cursor.getLong(idIndex);
                                String name = cursor.getString(nameIndex);
                                long createdAt = cursor.getLong(createdAtIndex);
                                boolean isActive = cursor.getInt(isActiveIndex) != 0;
                                String encryptedMnemonic = cursor.isNull(mnemonicIndex) ? null : cursor.getString(mnemonicIndex);
                                boolean backupVerified = cursor.getInt(backupVerifiedIndex) != 0;
                                WalletEntity walletEntity = new WalletEntity(id, name, createdAt, isActive, encryptedMnemonic, backupVerified);
                                // Looked up by the id column again; in the example above, wallet 5
                                // receives the list stored under key 5.
                                ArrayList accounts = (ArrayList) accountsByWallet.get(cursor.getLong(idIndex));
                                result = new WalletWithAccounts(walletEntity, accounts);
                            } else {
                                result = null;
                            }
                            // Marked successful only after mapping finishes, so an exception while
                            // reading ends the transaction without success.
                            db.setTransactionSuccessful();
                        } finally {
                            cursor.close();
                        }
                    } finally {
                        db.endTransaction();
                    }
                    return result;
                }
            // Same steps as case 3, except that the query is released in the cursor's finally
            // block below.
            default:
                {
                    RoomDatabase db = accountDao.__db;
                    db.beginTransaction();
                    WalletWithAccounts result;
                    try {
                        Cursor cursor = DBUtil.query(db, query, true);
                        try {
                            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                            int isActiveIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_active");
                            int mnemonicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_mnemonic");
                            int backupVerifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "backup_verified");
                            LongSparseArray accountsByWallet = new LongSparseArray<>();
                            while (cursor.moveToNext()) {
                                long walletId = cursor.getLong(idIndex);
                                if (!accountsByWallet.containsKey(walletId)) {
                                    accountsByWallet.put(walletId, new ArrayList<>());
                                }
                            }
                            cursor.moveToPosition(-1);
                            accountDao.loadAccountsForWallets(accountsByWallet);
                            if (cursor.moveToFirst()) {
                                long id = cursor.getLong(idIndex);
                                String name = cursor.getString(nameIndex);
                                long createdAt = cursor.getLong(createdAtIndex);
                                boolean isActive = cursor.getInt(isActiveIndex) != 0;
                                String encryptedMnemonic = cursor.isNull(mnemonicIndex) ? null : cursor.getString(mnemonicIndex);
                                boolean backupVerified = cursor.getInt(backupVerifiedIndex) != 0;
                                WalletEntity walletEntity = new WalletEntity(id, name, createdAt, isActive, encryptedMnemonic, backupVerified);
                                ArrayList accounts = (ArrayList) accountsByWallet.get(cursor.getLong(idIndex));
                                result = new WalletWithAccounts(walletEntity, accounts);
                            } else {
                                result = null;
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            cursor.close();
                            query.release();
                        }
                    } finally {
                        db.endTransaction();
                    }
                    return result;
                }
        }
    }

    /**
     * Dispatches on kind; each call runs the query once and returns a List, an Integer, or a
     * WalletWithAccounts that may be null.
     */
    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return queryRows();
            case 1:
                {
                    RoomDatabase db = this.dao.__db;
                    RoomSQLiteQuery query = this.query;
                    Cursor cursor = DBUtil.query(db, query, false);
                    try {
                        // Reads column 0 of the first row as an int; an empty result returns 0
                        // rather than null.
                        return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                    } finally {
                        cursor.close();
                        query.release();
                    }
                }
            case 2:
                return queryRows();
            case 3:
            default:
                return queryWalletWithAccounts();
        }
    }

    /**
     * Kinds 0 and 3 leave the query acquired in their read paths, so here it goes back to Room's
     * pool only when this object is finalized; other kinds released it already and defer to
     * Object.finalize.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.kind) {
            case 0:
            case 3:
                this.query.release();
                break;
            default:
                super.finalize();
                break;
        }
    }
}
