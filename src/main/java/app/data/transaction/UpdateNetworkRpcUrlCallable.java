/*
 * Updates one network's RPC URL through TokenDao2's shared rpcUrlStatement inside a database
 * transaction, yielding Unit so Room can run it as a Callable.
 */
package app.data.transaction;

import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class UpdateNetworkRpcUrlCallable implements Callable {
    public final TokenDao2 dao;
    public final String rpcUrl;
    public final int chainId;

    public UpdateNetworkRpcUrlCallable(TokenDao2 dao, String rpcUrl, int chainId) {
        this.dao = dao;
        this.rpcUrl = rpcUrl;
        this.chainId = chainId;
    }

    @Override
    public final Object call() {
        TokenDao2 tokenDao2 = this.dao;
        SharedSQLiteStatement databaseHelper = tokenDao2.rpcUrlStatement;
        RoomDatabase appDatabase = tokenDao2.__db;
        SupportSQLiteStatement statement = databaseHelper.acquire();
        // Placeholder 1 takes the URL and placeholder 2 the chain id; the int chain id is widened
        // to long for bindLong.
        statement.bindString(1, this.rpcUrl);
        statement.bindLong(2, this.chainId);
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
            // Release runs after endTransaction, so the statement goes back to its holder whether
            // the update succeeded, failed or rolled back.
            databaseHelper.release(statement);
        }
    }
}
