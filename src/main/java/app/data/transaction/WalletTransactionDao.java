/*
 * Implements the DAO for the transactions table on Room: reads come back either as Flows that
 * re-run when that table changes or as suspend calls run through CoroutinesRoom, and writes run
 * inside database transactions. The constructor builds one insert adapter and four shared
 * statements chosen by kind number and keeps them for the DAO's lifetime. Statuses are stored as
 * the enum's name string, so every status bind uses TransactionStatus.name(). Each read acquires a
 * fresh query, binds it here and hands it to TransactionQueryTask along with a kind number.
 */
package app.data.transaction;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welbetra.wallet.data.model.TransactionEntity;
import com.welbetra.wallet.data.model.TransactionStatus;
import com.welbetra.wallet.di.WalletDatabase;

import converters.Converters;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class WalletTransactionDao implements TransactionDao {
    public final Converters __autoLockTimeoutOptions = new Converters();
    public final RoomDatabase __db;
    /**
     * Used by insert to write a transaction row and return its row id.
     */
    public final EntityUpsertAdapter __invalidationTracker;
    public final WalletStatement __preparedStmtOfUpdateTransactionStatus;
    public final WalletStatement __preparedStmtOfUpdateTransactionHash;
    public final WalletStatement __preparedStmtOfDeleteTransactionsForAddress;
    public final WalletStatement __preparedStmtOfUpdateStatusOnChain;

    public WalletTransactionDao(WalletDatabase database) {
        this.__db = database;
        // The numbers pick the SQL: EntityUpsertAdapter kind 8 inserts transactions, WalletStatement
        // kinds 8 to 11 are this DAO's updates and delete.
        this.__invalidationTracker = new EntityUpsertAdapter(this, database, 8);
        this.__preparedStmtOfUpdateTransactionStatus = new WalletStatement(database, 8);
        this.__preparedStmtOfUpdateTransactionHash = new WalletStatement(database, 9);
        this.__preparedStmtOfDeleteTransactionsForAddress = new WalletStatement(database, 10);
        this.__preparedStmtOfUpdateStatusOnChain = new WalletStatement(database, 11);
    }

    public final Flow<List<TransactionEntity>> getTransactionsForAddress(String str) {
        // The same address fills both placeholders, so the list holds rows where it is sender or
        // receiver, newest timestamp first.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE from_address = ? OR to_address = ? ORDER BY timestamp DESC", 2);
        sqlQuery.bindString(1, str);
        sqlQuery.bindString(2, str);
        String[] strArr = new String[]{"transactions"};
        TransactionQueryTask transactionQueryTask = new TransactionQueryTask(this, sqlQuery, 2);
        // createFlow watches the transactions table, so the query re-runs and emits a new list
        // after each change to that table, not only changes to this address.
        return (Flow) CoroutinesRoom.Companion.createFlow(this.__db, false, strArr, transactionQueryTask);
    }

    @Override
    public Object insert(TransactionEntity transaction, Continuation<? super Long> continuation) {
        // The true flag asks Room to run the block in a transaction context; the explicit begin
        // and end still wrap the insert, so the id is handed back only after endTransaction
        // commits.
        return CoroutinesRoom.Companion.execute(__db, true, () -> {
            __db.beginTransaction();
            try {
                long id = __invalidationTracker.insertAndReturnId(transaction);
                __db.setTransactionSuccessful();
                return id;
            } finally {
                __db.endTransaction();
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(String hash, TransactionStatus status, Continuation<? super Unit> continuation) {
        // Binding and execution are delegated to TransactionStatusUpdate; this overload takes no
        // chain id.
        return CoroutinesRoom.Companion.execute(__db, true, new TransactionStatusUpdate(this, status, hash), continuation);
    }

    @Override
    public Object updateStatus(String hash, TransactionStatus status, int chainId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.Companion.execute(__db, true, () -> {
            // Acquired per call and released in the outer finally, so the next caller can reuse
            // the shared statement even if this update throws.
            SupportSQLiteStatement statement = __preparedStmtOfUpdateStatusOnChain.acquire();
            // Binds follow WalletStatement kind 11: status name, then hash, then chain id.
            // Example: status PENDING on chain 1 binds the string PENDING, the hash, and 1.
            statement.bindString(1, status.name());
            statement.bindString(2, hash);
            statement.bindLong(3, chainId);
            try {
                __db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            } finally {
                __preparedStmtOfUpdateStatusOnChain.release(statement);
            }
        }, continuation);
    }

    @Override
    public Object updateHashWithDetails(String hash, TransactionStatus status, long blockNumber, String blockHash, String gasUsed, int chainId, Continuation<? super Unit> continuation) {
        // TransactionHashUpdate receives the arguments in a different order from this method's
        // parameters; its binds must line up with the numbered placeholders of WalletStatement
        // kind 9.
        return CoroutinesRoom.Companion.execute(__db, true, new TransactionHashUpdate(this, blockNumber, hash, status, blockHash, gasUsed, chainId), continuation);
    }

    @Override
    public Object getByHash(String hash, Continuation<? super TransactionEntity> continuation) {
        // Ordering by id descending with LIMIT 1 returns the most recently inserted row when
        // several rows share a hash.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE hash = ? ORDER BY id DESC LIMIT 1", 1);
        sqlQuery.bindString(1, hash);
        // Runs outside a transaction; the cancellation signal lets the query stop when the calling
        // coroutine is cancelled.
        return CoroutinesRoom.Companion.execute(__db, false, DBUtil.createCancellationSignal(), new TransactionQueryTask(this, sqlQuery, 0), continuation);
    }

    @Override
    public Flow<List<TransactionEntity>> observeTransactionsByAccount(long accountId) {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE account_id = ? ORDER BY timestamp DESC", 1);
        sqlQuery.bindLong(1, accountId);
        // Re-emits on every change to the transactions table, including changes that touch other
        // accounts' rows.
        return (Flow) CoroutinesRoom.Companion.createFlow(__db, false, new String[]{"transactions"}, new TransactionQueryTask(this, sqlQuery, 1));
    }

    @Override
    public Flow<List<TransactionEntity>> observePendingTransactions() {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM transactions WHERE status = ? ORDER BY timestamp DESC", 1);
        // Matches the stored name string, so pending rows are exactly those whose status column
        // equals the PENDING constant's name.
        sqlQuery.bindString(1, TransactionStatus.PENDING.name());
        return (Flow) CoroutinesRoom.Companion.createFlow(__db, false, new String[]{"transactions"}, new TransactionQueryTask(this, sqlQuery, 5));
    }
}
