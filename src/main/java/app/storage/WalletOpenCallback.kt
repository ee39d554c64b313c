/*
 * Builds the wallet database's six tables and forwards Room's open-helper lifecycle to the
 * database's registered callbacks. On a fresh file Room calls createAllTables and then onCreate;
 * on a destructive migration it calls dropAllTables and then recreates the tables. onOpen runs on
 * every open, and onValidateSchema accepts any existing schema without inspecting it. The balances
 * DDL lives in a shared constant so that a fresh install and an upgrade produce the same table.
 */
package app.storage

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import com.welbetra.wallet.di.WalletDatabase_Impl

/**
 * The open helper delegate of WalletDatabase: creates and drops the schema of [version] and passes
 * create and open on to the database's callbacks (the network seed among them). [kind] is the
 * index the call site passes; this delegate has one form only.
 */
class WalletOpenCallback(
    private val database: WalletDatabase_Impl,
    val kind: Int,
    version: Int,
) : RoomOpenHelper.Delegate(version) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `wallets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `encrypted_mnemonic` TEXT, `backup_verified` INTEGER NOT NULL)")
        // The foreign key is declared with ON DELETE CASCADE, so deleting a wallet row also
        // removes its accounts wherever SQLite enforces foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `accounts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wallet_id` INTEGER NOT NULL, `network_chain_id` INTEGER NOT NULL, `address` TEXT NOT NULL, `derivation_path` TEXT NOT NULL, `account_index` INTEGER NOT NULL, `name` TEXT, `is_active` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, FOREIGN KEY(`wallet_id`) REFERENCES `wallets`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
        // Networks are keyed by chain_id alone, so each chain has at most one row, and inserting a
        // second row with the same chain id conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `networks` (`chain_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `short_name` TEXT NOT NULL, `rpc_url` TEXT NOT NULL, `rpc_url_backup` TEXT, `ws_url` TEXT, `explorer_url` TEXT, `explorer_api_url` TEXT, `symbol` TEXT NOT NULL, `decimals` INTEGER NOT NULL, `logo_url` TEXT, `is_testnet` INTEGER NOT NULL, `is_enabled` INTEGER NOT NULL, `network_type` TEXT NOT NULL, `sort_order` INTEGER NOT NULL, `average_block_time` INTEGER NOT NULL, `required_confirmations` INTEGER NOT NULL, PRIMARY KEY(`chain_id`))")
        // The composite key lets one contract address appear once per chain, for example the same
        // address on chain 1 and on chain 137.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tokens` (`contract_address` TEXT NOT NULL, `network_chain_id` INTEGER NOT NULL, `symbol` TEXT NOT NULL, `name` TEXT NOT NULL, `decimals` INTEGER NOT NULL, `logo_url` TEXT, `is_native` INTEGER NOT NULL, `is_enabled` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `coingecko_id` TEXT, PRIMARY KEY(`contract_address`, `network_chain_id`))")
        // Only id is unique, so nothing in this table stops two rows from sharing a hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS `transactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hash` TEXT NOT NULL, `account_id` INTEGER NOT NULL, `network_chain_id` INTEGER NOT NULL, `from_address` TEXT NOT NULL, `to_address` TEXT NOT NULL, `value` TEXT NOT NULL, `gas_price` TEXT, `gas_limit` TEXT, `gas_used` TEXT, `nonce` INTEGER, `input_data` TEXT, `status` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `block_number` INTEGER, `block_hash` TEXT, `confirmations` INTEGER NOT NULL, `transaction_type` TEXT NOT NULL, `token_contract_address` TEXT, `token_symbol` TEXT, `token_decimals` INTEGER, `error_message` TEXT, `created_at` INTEGER NOT NULL)")
        // This uses the shared constant rather than a literal, so the table matches the one the
        // version-2 upgrade creates.
        db.execSQL(BALANCES_TABLE)
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Tables that reference others are dropped before the tables they point to: accounts goes
        // before wallets, and transactions and balances go first.
        for (table in listOf("transactions", "balances", "accounts", "wallets", "tokens", "networks")) {
            db.execSQL("DROP TABLE IF EXISTS `$table`")
        }
        // openCallbacks may be null, in which case no callback is told about the destructive
        // migration.
        database.openCallbacks?.forEach { it.onDestructiveMigration(db) }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // This runs after createAllTables, so the callbacks, such as the network seed, can insert
        // into tables that already exist.
        database.openCallbacks?.forEach { it.onCreate(db) }
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        // The database is told it is open before the callbacks run, so they see it in its opened
        // state.
        database.onDatabaseOpened(db)
        database.openCallbacks?.forEach { it.onOpen(db) }
    }

    /**
     * No work is done before or after migrations; the migrations themselves carry the schema
     * changes.
     */
    override fun onPreMigrate(db: SupportSQLiteDatabase) {}

    override fun onPostMigrate(db: SupportSQLiteDatabase) {}

    /**
     * Any schema on disk is reported as valid, so Room never raises a schema mismatch from this
     * delegate.
     */
    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
        RoomOpenHelper.ValidationResult(true, null)

    /**
     * BALANCES_TABLE is a const, so both this delegate and the migration code embed the same SQL
     * text.
     */
    companion object {
        /** The table added in version 2; DatabaseMigrations.firstMigration creates it on upgrade. */
        const val BALANCES_TABLE = "CREATE TABLE IF NOT EXISTS `balances` (`account_id` INTEGER NOT NULL, `token_contract_address` TEXT NOT NULL, `network_chain_id` INTEGER NOT NULL, `balance` TEXT NOT NULL, `balance_usd` TEXT, `last_updated` INTEGER NOT NULL, PRIMARY KEY(`account_id`, `token_contract_address`, `network_chain_id`))"
    }
}
