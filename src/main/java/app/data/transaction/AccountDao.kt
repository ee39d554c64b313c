/*
 * Implements WalletDao over one RoomDatabase that every method shares. Writes go through
 * CoroutinesRoom.execute with the transaction flag set, and each opens its own explicit
 * transaction around an adapter or a shared statement. Reads bind a RoomSQLiteQuery and pass it,
 * with a mode number, to WalletAccountQueryCallable, then cast its untyped result. The observe
 * methods wrap the same callable in createFlow, keyed on table names, so the query runs again when
 * those tables change. loadAccountsForWallets is a separate helper that fills lists the caller
 * already placed in a map.
 */
package app.data.transaction

import android.database.Cursor
import androidx.collection.LongSparseArray
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import com.welbetra.wallet.data.model.WalletEntity
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.di.WalletDatabase
import converters.Converters
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

class AccountDao(database: WalletDatabase) : WalletDao {
    val __converters: Converters = Converters()
    @JvmField val __db: RoomDatabase = database
    /**
     * The integer picks which adapter variant is built. Index 0 backs insertWallet, and index 1
     * backs both insertAccount and insertAccounts.
     */
    val walletAdapter: EntityUpsertAdapter = EntityUpsertAdapter(this, database, 0)
    val accountAdapter: EntityUpsertAdapter = EntityUpsertAdapter(this, database, 1)

    // These adapters and statements are created but not kept
    init {
        EntityUpsertAdapter(this, database, 2)
    }

    /**
     * Mode 0 is the statement that deleteWallet acquires, binds one string at position 1, and
     * releases.
     */
    val walletStatement: WalletStatement = WalletStatement(database, 0)
    @JvmField val accountStatement: WalletStatement = WalletStatement(database, 1)

    init {
        WalletStatement(database, 2)
        WalletStatement(database, 3)
    }

    @JvmField val deleteAccountStatement: WalletStatement = WalletStatement(database, 4)

    init {
        WalletStatement(database, 5)
        WalletStatement(database, 6)
    }

    // Fills the account list of each wallet id in the map from the accounts table
    fun loadAccountsForWallets(walletsMap: LongSparseArray<ArrayList<AccountEntity>>) {
        // An empty map returns before any SQL is built, so a query ending in an empty "IN ()" is
        // never run.
        if (walletsMap.size() == 0) return
        if (walletsMap.size() > 999) { // query in chunks of at most 999 bind arguments
            val fetchBlock: (LongSparseArray<ArrayList<AccountEntity>>) -> Unit = { chunk -> loadAccountsForWallets(chunk) }
            val chunk = LongSparseArray<ArrayList<AccountEntity>>(999)
            val mapSize = walletsMap.size()
            var index = 0
            var chunkSize = 0
            // Copies entries into the reused chunk and flushes it at every 999th entry. With 2500
            // keys, the recursive calls get 999, 999 and then the leftover 502 after the loop.
            // Each chunk holds at most 999 entries, so each call takes the direct path below. The
            // chunk's values are the caller's own ArrayList objects, so the accounts land in
            // walletsMap.
            while (index < mapSize) {
                chunk.put(walletsMap.keyAt(index), walletsMap.valueAt(index))
                index++
                chunkSize++
                if (chunkSize == 999) {
                    fetchBlock(chunk)
                    chunk.clear()
                    chunkSize = 0
                }
            }
            if (chunkSize > 0) {
                fetchBlock(chunk)
            }
            return
        }
        val _stringBuilder = StringBuilder()
        // The column order is fixed here, so the reads at positions 0 to 8 below depend on it;
        // reordering this list would shift every field.
        _stringBuilder.append("SELECT `id`,`wallet_id`,`network_chain_id`,`address`,`derivation_path`,`account_index`,`name`,`is_active`,`created_at` FROM `accounts` WHERE `wallet_id` IN (")
        val _inputSize = walletsMap.size()
        // Writes one placeholder per key, separated by commas: three keys give "IN (?,?,?)".
        for (i in 0 until _inputSize) {
            _stringBuilder.append("?")
            if (i < _inputSize - 1) {
                _stringBuilder.append(",")
            }
        }
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _argCount: Int = 0 + _inputSize
        val _stmt: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, _argCount)
        var _argIndex: Int = 1
        // Binds the keys in map order from index 1, matching the placeholders one to one.
        for (i in 0 until walletsMap.size()) {
            val item: Long = walletsMap.keyAt(i)
            _stmt.bindLong(_argIndex, item)
            _argIndex++
        }
        val _cursor: Cursor = query(__db, _stmt, false, null)
        try {
            val _cursorIndexOfWalletId: Int = getColumnIndex(_cursor, "wallet_id")
            // If the cursor has no wallet_id column, every list is left untouched; the finally
            // block still closes the cursor.
            if (_cursorIndexOfWalletId == -1) {
                return
            }
            while (_cursor.moveToNext()) {
                val _tmpKey: Long = _cursor.getLong(_cursorIndexOfWalletId)
                // Rows whose wallet_id is not a key are skipped. Several rows for one wallet
                // append in cursor order, and existing list entries are kept.
                val _item_1: ArrayList<AccountEntity>? = walletsMap.get(_tmpKey)
                if (_item_1 != null) {
                    val _tmp: AccountEntity
                    val _tmpId: Long
                    _tmpId = _cursor.getLong(0)
                    val _tmpWalletId: Long
                    _tmpWalletId = _cursor.getLong(1)
                    val _tmpNetworkChainId: Int
                    _tmpNetworkChainId = _cursor.getInt(2)
                    val _tmpAddress: String
                    _tmpAddress = _cursor.getString(3)
                    val _tmpDerivationPath: String
                    _tmpDerivationPath = _cursor.getString(4)
                    val _tmpAccountIndex: Int
                    _tmpAccountIndex = _cursor.getInt(5)
                    val _tmpName: String?
                    if (_cursor.isNull(6)) {
                        _tmpName = null
                    } else {
                        _tmpName = _cursor.getString(6)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _cursor.getInt(7)
                    // is_active is stored as an integer, and any nonzero value reads as true.
                    _tmpIsActive = _tmp_1 != 0
                    val _tmpCreatedAt: Long
                    _tmpCreatedAt = _cursor.getLong(8)
                    _tmp = AccountEntity(_tmpId, _tmpWalletId, _tmpNetworkChainId, _tmpAddress, _tmpDerivationPath, _tmpAccountIndex, _tmpName, _tmpIsActive, _tmpCreatedAt)
                    _item_1.add(_tmp)
                }
            }
        } finally {
            _cursor.close()
        }
    }

    /**
     * setTransactionSuccessful is reached only if the insert returns, so a throw rolls the row
     * back and propagates. The result is the id from insertAndReturnId.
     */
    override suspend fun insertWallet(wallet: WalletEntity): Long = CoroutinesRoom.execute(__db, true, Callable {
        __db.beginTransaction()
        try {
            val _result = walletAdapter.insertAndReturnId(wallet)
            __db.setTransactionSuccessful()
            _result
        } finally {
            __db.endTransaction()
        }
    })

    override suspend fun insertAccount(account: AccountEntity): Long = CoroutinesRoom.execute(__db, true, Callable {
        __db.beginTransaction()
        try {
            val _result = accountAdapter.insertAndReturnId(account)
            __db.setTransactionSuccessful()
            _result
        } finally {
            __db.endTransaction()
        }
    })

    /**
     * The whole list goes in under one transaction, so a failure partway through rolls back every
     * row in the list.
     */
    override suspend fun insertAccounts(accounts: List<AccountEntity>) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                accountAdapter.insert(accounts)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * The statement is acquired before the transaction and released in the outer finally, so it is
     * returned even when the delete throws.
     */
    override suspend fun deleteWallet(id: String) {
        CoroutinesRoom.execute(__db, true, Callable {
            val _stmt = walletStatement.acquire()
            _stmt.bindString(1, id)
            try {
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                walletStatement.release(_stmt)
            }
        })
    }

    override suspend fun deleteAccount(id: String) {
        // id.toLong() runs before execute, so an id that is not a number throws
        // NumberFormatException and no query starts.
        CoroutinesRoom.execute(__db, true, DeleteByTimestampCallable(this, id.toLong()))
    }

    override suspend fun deactivateAllWallets() {
        CoroutinesRoom.execute(__db, true, DeactivateAllWalletsCallable(this))
    }

    override suspend fun setActiveAccount(walletId: String, chainId: Int, address: String) {
        CoroutinesRoom.execute(__db, true, Callable {
            // is_active is set to the result of the comparison "address = ?", so one statement
            // marks the matching account and clears every other account on that wallet and chain.
            // With three accounts where the second matches, the flags become 0, 1, 0.
            val _stmt = __db.compileStatement("UPDATE accounts SET is_active = (address = ?) WHERE wallet_id = ? AND network_chain_id = ?")
            try {
                _stmt.bindString(1, address)
                _stmt.bindString(2, walletId)
                _stmt.bindLong(3, chainId.toLong())
                __db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                // The statement is compiled on every call and closed here even when the update
                // throws.
                _stmt.close()
            }
        })
    }

    override suspend fun getWalletById(id: String): WalletEntity? {
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM wallets WHERE id = ?", 1)
        _stmt.bindString(1, id)
        val _result = CoroutinesRoom.execute(__db, true, createCancellationSignal(), WalletAccountQueryCallable(this, _stmt, 4))
        // The callable's result is unwrapped to its wallet; a null result gives null.
        return (_result as WalletWithAccounts?)?.wallet
    }

    override suspend fun getAccountsForWallet(walletId: Long): List<AccountEntity> {
        // Rows come back grouped by chain and, within each chain, by account index.
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM accounts WHERE wallet_id = ? ORDER BY network_chain_id, account_index", 1)
        _stmt.bindLong(1, walletId)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), WalletAccountQueryCallable(this, _stmt, 2)) as List<AccountEntity>
    }

    override suspend fun getNextAccountIndex(walletId: String, chainId: Int): Int {
        // MAX is NULL when the wallet has no accounts on that chain, so COALESCE yields 0. If the
        // highest index is 4, it yields 5.
        val _stmt = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(account_index) + 1, 0) FROM accounts WHERE wallet_id = ? AND network_chain_id = ?", 2)
        _stmt.bindString(1, walletId)
        _stmt.bindLong(2, chainId.toLong())
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), WalletAccountQueryCallable(this, _stmt, 1)) as Int
    }

    override suspend fun countWallets(): Int {
        val _stmt = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM wallets", 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), WalletAccountQueryCallable(this, _stmt, 1)) as Int
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeAllWallets(): Flow<List<WalletEntity>> {
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM wallets ORDER BY created_at", 0)
        // Each change to the wallets table runs the query again and emits the full list ordered by
        // creation time.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("wallets"), WalletAccountQueryCallable(this, _stmt, 0)) as Flow<List<WalletEntity>>
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeActiveWalletWithActiveAccount(): Flow<WalletWithAccounts?> {
        // Only the newest active wallet is picked. Both tables are observed, so account changes
        // also emit a new value.
        val _stmt = RoomSQLiteQuery.acquire("SELECT * FROM wallets WHERE is_active = 1 ORDER BY created_at DESC LIMIT 1", 0)
        return CoroutinesRoom.createFlow(__db, true, arrayOf("accounts", "wallets"), WalletAccountQueryCallable(this, _stmt, 3)) as Flow<WalletWithAccounts?>
    }
}
