package app.data.transaction

import android.database.Cursor
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.di.WalletDatabase
import converters.Converters
import java.util.ArrayList

/**
 * The constructor runs the init blocks and property initializers top to bottom, so the unkept
 * adapters and statements are built between the kept ones.
 */
class AccountDao(database: WalletDatabase) : HomeRoutes {
    val __converters: Converters = Converters()
    val __db: m1.b0_2 = database
    val walletAdapter: WalletDaoAdapter = WalletDaoAdapter(this, database, 0)
    val accountAdapter: WalletDaoAdapter = WalletDaoAdapter(this, database, 1)

    // These adapters and statements are created but not kept
    init {
        WalletDaoAdapter(this, database, 2)
        WalletDaoUpdater(database, 0)
        WalletDaoUpdater(database, 1)
        WalletDaoUpdater(database, 2)
        WalletDaoUpdater(database, 3)
        WalletDaoUpdater(database, 4)
        WalletDaoUpdater(database, 5)
    }

    val walletStatement: WalletDaoStatement = WalletDaoStatement(database, 0)
    val accountStatement: WalletDaoStatement = WalletDaoStatement(database, 1)

    init {
        WalletDaoStatement(database, 2)
        WalletDaoStatement(database, 3)
        WalletDaoStatement(database, 4)
        WalletDaoStatement(database, 5)
        WalletDaoStatement(database, 6)
    }

    // Fills the account list of each wallet id in the map from the accounts table
    fun loadAccountsForWallets(walletsMap: r.r_2<ArrayList<AccountEntity>>) {
        // An empty map sends no query.
        if (walletsMap.g() == 0) return
        // SQLite limits bind parameters per statement, 999 by default in older versions. For 2500
        // ids this runs three queries of 999, 999 and 502.
        if (walletsMap.g() > 999) { // query in chunks of at most 999 bind arguments
            // Each chunk holds at most 999 entries, so the recursive call always takes the
            // single-query path below.
            val fetchBlock: (r.r_2<ArrayList<AccountEntity>>) -> Unit = { chunk -> loadAccountsForWallets(chunk) }
            val chunk = r.r_2<ArrayList<AccountEntity>>(999)
            val mapSize = walletsMap.g()
            var index = 0
            var chunkSize = 0
            while (index < mapSize) {
                chunk.f(walletsMap.e(index), walletsMap.h(index))
                index++
                chunkSize++
                if (chunkSize == 999) {
                    fetchBlock(chunk)
                    chunk.a()
                    chunkSize = 0
                }
            }
            if (chunkSize > 0) {
                fetchBlock(chunk)
            }
            return
        }
        val _stringBuilder = StringBuilder()
        // The reads below use column positions 0 to 8, so they must keep this SELECT order.
        _stringBuilder.append("SELECT `id`,`wallet_id`,`network_chain_id`,`address`,`derivation_path`,`account_index`,`name`,`is_active`,`created_at` FROM `accounts` WHERE `wallet_id` IN (")
        val _inputSize = walletsMap.g()
        // Builds one placeholder per id. For 3 ids this gives "IN (?,?,?)".
        for (i in 0 until _inputSize) {
            _stringBuilder.append("?")
            if (i < _inputSize - 1) {
                _stringBuilder.append(",")
            }
        }
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _argCount: Int = 0 + _inputSize
        val _stmt: m1.f0_2 = m1.f0_2.L(_argCount, _sql)
        // Bind positions start at 1, in the same order as the placeholders.
        var _argIndex: Int = 1
        for (i in 0 until walletsMap.g()) {
            val item: Long = walletsMap.e(i)
            _stmt.v(_argIndex, item)
            _argIndex++
        }
        val _cursor: Cursor = z2.w_2.s(__db, _stmt, false)
        try {
            val _cursorIndexOfWalletId: Int = z2.v.I(_cursor, "wallet_id")
            // If the column is absent, no list is filled. The finally block still closes the
            // cursor.
            if (_cursorIndexOfWalletId == -1) {
                return
            }
            while (_cursor.moveToNext()) {
                val _tmpKey: Long = _cursor.getLong(_cursorIndexOfWalletId)
                val _item_1: ArrayList<AccountEntity>? = walletsMap.d(_tmpKey)
                // Rows whose wallet_id is not a key in the map are skipped.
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
                    // Only name is checked for NULL. The other text columns are read as non-null.
                    val _tmpName: String?
                    if (_cursor.isNull(6)) {
                        _tmpName = null
                    } else {
                        _tmpName = _cursor.getString(6)
                    }
                    val _tmpIsActive: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _cursor.getInt(7)
                    // is_active is stored as an integer, and any nonzero value counts as true.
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
}
