/*
 * Executes the account DAO's deleteAccountStatement for one timestamp inside a database
 * transaction and yields Unit for use as a Room Callable. The shared statement is acquired once
 * per call and released in the outer finally.
 */
package app.data.transaction;

import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeleteByTimestampCallable implements Callable {
    public final AccountDao dao;
    public final long timestamp;

    public DeleteByTimestampCallable(AccountDao dao, long timestamp) {
        this.dao = dao;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call() {
        AccountDao accountDao = this.dao;
        SharedSQLiteStatement databaseHelper = accountDao.deleteAccountStatement;
        RoomDatabase appDatabase = accountDao.__db;
        SupportSQLiteStatement statement = databaseHelper.acquire();
        // The timestamp fills placeholder 1 before the transaction opens; what that placeholder
        // means is set by the SQL held by deleteAccountStatement.
        statement.bindLong(1, this.timestamp);
        try {
            appDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                appDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                appDatabase.endTransaction();
            }
        } finally {
            databaseHelper.release(statement);
        }
    }
}
