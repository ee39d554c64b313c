package app.data.transaction;

import app.adapter.InvalidationTracker;
import app.constraints.CombineFlow;
import app.database.AppDatabase;
import app.database.SqlQuery;
import app.flow.FlowUtils;
import app.settings.AutoLockTimeoutOptions;

import com.welbetra.wallet.di.WalletDatabase;

public final class WalletTransactionDao implements TransactionDao {
    public final AutoLockTimeoutOptions __autoLockTimeoutOptions = new AutoLockTimeoutOptions();
    public final AppDatabase __db;
    public final InvalidationTracker __invalidationTracker;
    public final HintTextLambda __preparedStmtOfUpdateTransactionStatus;
    public final HintTextLambda __preparedStmtOfUpdateTransactionHash;
    public final HintTextLambda __preparedStmtOfDeleteTransactionsForAddress;

    public WalletTransactionDao(WalletDatabase database) {
        this.__db = database;
        // The numeric arguments passed to each helper here and below come from the code as
        // written; their meaning is not shown.
        this.__invalidationTracker = new InvalidationTracker(this, database, 8);
        new TransactionKeyFns(database, 0);
        new TransactionKeyFns(database, 1);
        new HintTextLambda(database, 2);
        new HintTextLambda(database, 3);
        new HintTextLambda(database, 4);
        this.__preparedStmtOfUpdateTransactionStatus = new HintTextLambda(database, 5);
        new HintTextLambda(database, 6);
        this.__preparedStmtOfUpdateTransactionHash = new HintTextLambda(database, 7);
        new HintTextLambda(database, 0);
        this.__preparedStmtOfDeleteTransactionsForAddress = new HintTextLambda(database, 1);
    }

    public final CombineFlow getTransactionsForAddress(String str) {
        // The 2 matches the two placeholders. Both are bound to the same address so that sent and
        // received rows match, newest first.
        SqlQuery sqlQuery = SqlQuery.acquire(2, "SELECT * FROM transactions WHERE from_address = ? OR to_address = ? ORDER BY timestamp DESC");
        sqlQuery.bindString(1, str);
        sqlQuery.bindString(2, str);
        // The flow is tied to the transactions table.
        String[] strArr = new String[]{"transactions"};
        TransactionQueryTask transactionQueryTask = new TransactionQueryTask(this, sqlQuery, 2);
        return FlowUtils.createFlow(this.__db, false, strArr, transactionQueryTask);
    }
}
