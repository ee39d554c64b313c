/*
 * Runs the account DAO's shared accountStatement once inside a database transaction and yields
 * Unit, so Room can execute it as a Callable. The statement is borrowed with acquire and handed
 * back with release in the outer finally, so it returns to its holder even if the update or commit
 * fails. endTransaction commits only if setTransactionSuccessful was reached.
 */
package app.data.transaction;

import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeactivateAllWalletsCallable implements Callable {
    public final AccountDao dao;

    public DeactivateAllWalletsCallable(AccountDao dao) {
        this.dao = dao;
    }

    @Override
    public final Object call() {
        AccountDao accountDao = this.dao;
        SharedSQLiteStatement databaseHelper = accountDao.accountStatement;
        RoomDatabase appDatabase = accountDao.__db;
        SupportSQLiteStatement statement = databaseHelper.acquire();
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
