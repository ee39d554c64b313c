package app.data.transaction;

import java.util.concurrent.Callable;

import kotlin.Unit;

import app.storage.SqlStatement;

import app.statement.DatabaseHelper;

import app.database.AppDatabase;

public final class DeactivateAllWalletsCallable implements Callable {
    public final AccountDao dao;

    public DeactivateAllWalletsCallable(AccountDao dao) {
        this.dao = dao;
    }

    @Override
    public final Object call() {
        AccountDao accountDao = this.dao;
        // There are no bindings, because the statement has no placeholders.
        DatabaseHelper databaseHelper = accountDao.__preparedStmtOfDeactivateAllWallets;
        AppDatabase appDatabase = accountDao.__db;
        SqlStatement statement = databaseHelper.acquire();
        try {
            // The update commits only if executeUpdateDelete returns normally.
            appDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                appDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                appDatabase.endTransaction();
            }
        } finally {
            // Release follows endTransaction, so the statement returns to the helper on every
            // path.
            databaseHelper.release(statement);
        }
    }
}
