/*
 * Implements WalletDatabase for Room by hand: DAOs are created lazily on first request, the
 * invalidation tracker watches six tables, and opening goes through a RoomOpenHelper wrapped
 * around WalletOpenCallback. WalletOpenCallback calls back into this class through openCallbacks
 * and onDatabaseOpened, which expose RoomDatabase's protected callback list and database field.
 * clearAllTables empties those same six tables inside one transaction.
 */
package com.welbetra.wallet.di

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.data.transaction.AccountDao
import app.data.transaction.TokenDao
import app.data.transaction.TokenDao2
import app.data.transaction.TransactionDao
import app.data.transaction.WalletDao
import app.data.transaction.WalletTransactionDao
import app.storage.WalletOpenCallback

@Suppress("ktlint:standard:class-naming", "ClassName", "UNCHECKED_CAST")
class WalletDatabase_Impl : WalletDatabase() {
    /**
     * Each lazy DAO is built once per database instance on first access and then reused; the
     * getters below return these under the WalletDatabase interface types.
     */
    private val _walletDao: Lazy<AccountDao> = lazy { AccountDao(this) }

    private val _coinDao: Lazy<TokenDao2> = lazy { TokenDao2(this) }

    private val _balanceDao: Lazy<WalletTransactionDao> = lazy { WalletTransactionDao(this) }

    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * Each DAO interface is mapped to an empty list, so none of them asks for a type converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mutableMapOf<Class<*>, List<Class<*>>>(
            WalletDao::class.java to emptyList(),
            TokenDao::class.java to emptyList(),
            TransactionDao::class.java to emptyList(),
        )

    /**
     * The two empty maps declare no shadow or view tables; observers are notified when any of the
     * six named tables changes.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(
            this,
            mutableMapOf(),
            mutableMapOf(),
            "wallets",
            "accounts",
            "tokens",
            "transactions",
            "networks",
            "balances",
        )

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The two strings are handed to RoomOpenHelper unchanged as its identity hash arguments.
        val _openCallback = RoomOpenHelper(
            config,
            WalletOpenCallback(this, 1, 2),
            "536bbaf2cb2bc53ffc2f3ef0832b331b",
            "fe3df761a516c722a178b7b7c306004c"
        )
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        _sqliteConfig.name(config.name)
        _sqliteConfig.callback(_openCallback)
        // The configured factory builds the SQLite helper under the configured name, with the
        // RoomOpenHelper as its callback.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig.build())
    }

    override fun walletDao(): WalletDao = _walletDao.value

    override fun tokenDao(): TokenDao = _coinDao.value

    override fun transactionDao(): TransactionDao = _balanceDao.value

    /** Empties every table in one transaction, with foreign keys checked at its end. */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            // Deferring foreign key checks to commit lets the deletes run in this order without
            // failing on rows that still reference each other partway through the transaction.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
            for (table in listOf("transactions", "balances", "accounts", "wallets", "tokens", "networks")) {
                _db.execSQL("DELETE FROM `$table`")
            }
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
        }
    }

    // WalletOpenCallback lives outside this class; it reaches RoomDatabase's protected members
    // through these two.
    internal val openCallbacks: List<Callback>? get() = mCallbacks

    /**
     * mDatabase is set before the invalidation tracker is initialised with the same connection.
     */
    internal fun onDatabaseOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }
}
