package wallet.market.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.storage.WalletOpenCallback

/** Schema upgrades of WalletDatabase (version 2). */
object DatabaseMigrations {
    /** Version 2 added the balances table. */
    @JvmField
    val firstMigration: Migration = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(WalletOpenCallback.BALANCES_TABLE)
        }
    }

    /** No schema change after version 2 is known: this step, listed by the builder, changes nothing. */
    @JvmField
    val secondMigration: Migration = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {}
    }
}
