/*
 * Reads transaction rows through the DAO's database and turns each row into a TransactionEntity,
 * with an int mode choosing both the shape of the result and where the query object is released.
 * call() handles mode 0 itself by mapping at most the first row, and hands every other mode to
 * loadTransactions(), which maps all rows into an ArrayList. The seven mapping blocks repeat the
 * same steps: look up 23 column indexes by name, read each column with isNull guards on the
 * nullable ones, convert the status and type text through Converters, and close the cursor in a
 * finally block. The query is released either in that finally block or, for modes 1, 2 and 5,
 * later in finalize(), so the read branches and finalize() have to agree on which modes release
 * where.
 */
package app.data.transaction;

import android.database.Cursor;

import converters.Converters;

import com.welbetra.wallet.data.model.TransactionEntity;
import com.welbetra.wallet.data.model.TransactionStatus;
import com.welbetra.wallet.data.model.TransactionType;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs a transaction query and maps the rows to {@link TransactionEntity}.
 * Mode 0 returns the first row or null; every other mode returns a list.
 * For modes 1, 2 and 5 the query is released in finalize() instead of after the read.
 */
public final class TransactionQueryTask implements Callable {
  /**
   * context supplies the database handle passed to DBUtil.query and the lock whose getClass() call
   * null-checks it before each conversion.
   */
  public final WalletTransactionDao context;
  /**
   * Shared by every read this task performs and by finalize(); which of the two releases it
   * depends only on mode.
   */
  public final RoomSQLiteQuery query;
  /**
   * Final, so the branch a read takes and the branch finalize() takes always agree for one task;
   * that agreement keeps each mode to a single release point.
   */
  public final int mode;

  /**
   * mode is stored without a range check. Any int is accepted: values outside 1 to 5 reach the
   * default branch of loadTransactions through call(), except 0, and get super.finalize() instead
   * of query.release() in finalize().
   */
  public TransactionQueryTask(WalletTransactionDao context, RoomSQLiteQuery query, int mode) {
    // No argument is checked: a null context or query is stored as is and only fails once a read
    // or finalize() dereferences it.
    this.mode = mode;
    this.context = context;
    this.query = query;
  }

  /**
   * finalize() runs only once the task is unreachable and the collector gets to it, so for modes
   * 1, 2 and 5 query.release() has no fixed time and may not run at all before the process ends. Those
   * three modes return without calling super.finalize(); only the other modes reach it.
   */
  @Override
  public final void finalize() throws Throwable {
    // Both fields are final, so these local copies hold the same values the read branches used
    // when they chose whether to release.
    int mode = this.mode;
    RoomSQLiteQuery query = this.query;
    switch (mode) {
      // Modes 1, 2 and 5 call query.release() here and nowhere else in this class, because their read
      // branches close only the cursor. Every other mode already calls query.release() at the end of
      // each read, so adding it here for those modes would call it a second time.
      case 1 -> query.release();
      case 2 -> query.release();
      case 5 -> query.release();
      // Object.finalize() has an empty body, and this class extends Object directly, so for modes
      // 0, 3, 4 and every other value finalize() does no work.
      default -> super.finalize();
    }
  }

  /**
   * Returns a TransactionEntity or null for mode 0 and an ArrayList for every other mode, typed as
   * Object because the class implements the raw Callable, so the caller has to know the mode to
   * cast the result. call() declares no checked exceptions; failures from the cursor, the column
   * lookups or the converters leave as runtime exceptions after the finally blocks have run.
   */
  @Override
  public final Object call() {
    // call() and loadTransactions() each read mode separately and both switch on it; being final,
    // it cannot change between the two reads.
    int mode = this.mode;
    // Only 0 gets its own branch here; mode 3, for example, goes to loadTransactions() and comes
    // back as a list with the query already released.
    return switch (mode) {
      case 0 -> {
        // context is read once into a local; __db for the query and __autoLockTimeoutOptions for
        // every row are both taken from this reference, and a null context fails with
        // NullPointerException at context.__db before any query runs.
        final WalletTransactionDao context = this.context;
        // DBUtil.query is called before the try, so if it throws there is no cursor to close and the
        // finally block, query.release() included, does not run.
        Object result = DBUtil.query(context.__db, query, false);
        // Everything from the first column lookup to the yield sits inside this try, so a missing
        // column, a failed read or a converter exception still reaches the finally block that
        // closes the cursor and releases the query.
        try {
          // Column indexes are looked up once by name before any row is read. The int from CursorUtil.getColumnIndexOrThrow is
          // passed straight to the getters below, so renaming a column means changing the name
          // here and in every other branch.
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          // getColumnIndexOrThrow throws when a name is absent from the result, so a query that
          // selects fewer than these 23 columns fails here, before moveToFirst, with no entity
          // built.
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          // entity starts unassigned; Java's definite-assignment rule requires both branches of
          // the if below to set it before the yield, which they do with a new entity or null.
          Object entity;
          // moveToFirst() moves to row 0 and returns false on an empty result. Only that row is
          // mapped: if the query yields 4 rows, rows 1 to 3 are left unread and closed with the
          // cursor.
          if (((Cursor) (result)).moveToFirst()) {
            // id, hash, account_id, network_chain_id, from_address, to_address and value are read
            // with no isNull check, so this mapping treats them as present in every row; the
            // nullable columns further down are guarded one by one.
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            // For gas_price and every later column written with this pattern, isNull is checked
            // first so a SQL NULL becomes a Java null instead of whatever the getter would give
            // for NULL.
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            // nonce is boxed with Long.valueOf only when present; a NULL nonce stays null, which a
            // primitive long could not hold.
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            // lock is read from the DAO once per row, just before the status conversion, and the
            // same local is reused for the type check, so both checks in a row see one reference.
            Converters lock = context.__autoLockTimeoutOptions;
            // getClass() is here for its null check. It throws NullPointerException when
            // context.__autoLockTimeoutOptions is null; toTransactionStatus is static and would not otherwise touch
            // the instance, so removing this line lets a null lock go unnoticed.
            lock.getClass();
            // status comes from the raw text of the status column, read without an isNull guard;
            // what Converters.toTransactionStatus returns for that text is what the entity holds.
            TransactionStatus status = Converters.toTransactionStatus(str9);
            // timestamp is a primitive long read without a null guard, unlike block_number on the
            // next line, which is boxed only when present.
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            // confirmations is an int read directly; token_decimals further down is the other
            // integer column and is boxed to Integer because it may be NULL.
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            // Repeats the null check on lock before the type conversion, with the same effect as
            // the one before toTransactionStatus.
            lock.getClass();
            // type is converted from the transaction_type text the same way status was; the two
            // Converters calls are the only places where a column value is changed rather than
            // passed straight into the entity.
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            // created_at is the last of the 23 columns and, like timestamp, is a primitive long
            // read without isNull.
            final long j4 = ((Cursor) (result)).getLong(i23);
            // The 23 arguments follow the order of the index lookups above, i through i23, with
            // the converted status in 13th place and type in 18th; swapping two arguments of the
            // same Java type here would still compile and would put values in the wrong fields.
            entity = new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4);
          } else {
            // An empty result leaves entity as null, so mode 0 answers a query with no match by
            // returning null rather than throwing.
            entity = null;
          }
          // yield hands entity out of the switch, but the finally block runs first, so the cursor
          // is closed and the query released before call() returns the value.
          yield entity;
        } finally {
          ((Cursor) (result)).close();
          // The cursor is closed before query.release(). Both run whether the row mapping succeeds or
          // throws, but if close() itself throws, the rest of this finally block is skipped and
          // query.release() does not run.
          query.release();
        }
      }
      // Every mode other than 0 lands here; mode 5 reaches case 5 of loadTransactions(), while
      // mode -1 or 9 reaches its default branch, and in each case an ArrayList comes back as the
      // Object result.
      default -> loadTransactions();
    };
  }

  /**
   * Never returns null; with no rows it gives an empty list. Called directly with mode 0, it runs
   * the default branch, which reads the whole result and calls query.release().
   */
  public final ArrayList loadTransactions() {
    // This method switches on mode itself rather than receiving a branch from call(), so it works
    // when called directly, for any mode value.
    int mode = this.mode;
    // Each branch yields an ArrayList it creates itself, and nothing in this class keeps a
    // reference to it once returned.
    return switch (mode) {
      // Modes 1, 2 and 5 close only the cursor and leave query.release() to finalize(); modes 3, 4 and
      // the default call it in their finally blocks. The mapping is otherwise identical in all six
      // branches and in call(), so a column change has to be repeated in each.
      case 1 -> {
        // A null context fails here at context.__db, outside the try, so the finally block below
        // never runs and no cursor exists to close.
        final WalletTransactionDao context = this.context;
        // If DBUtil.query throws here, no cursor exists, and in this mode nothing in the branch
        // would release the query anyway; release still waits for finalize().
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          // The list is sized from getCount() so it does not grow while rows are added; with 3
          // rows the capacity is 3 and the loop adds exactly 3 entities, and with 0 rows an empty
          // list is still returned.
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          // A newly returned cursor sits before the first row, so the first moveToNext() lands on
          // row 0 and the loop stops once it passes the last row; with an empty result the body
          // never runs.
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            // lock is re-read for every row, so a null __autoLockTimeoutOptions fails on the first
            // row, while a result with no rows never touches it and returns an empty list.
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            // Entities are appended in cursor order, so the list keeps whatever ordering the SQL
            // query produced; index 0 holds the first row returned.
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          // The list is yielded from inside try, and the finally block closes the cursor before
          // the value leaves the switch; query.release() is not called on this path.
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
        }
      }
      // Same as mode 1: the cursor is closed here and query.release() is left to finalize().
      case 2 -> {
        // Mode 2 takes context and the query from the same fields as mode 1, so the two branches
        // share one DAO and one query object per task.
        final WalletTransactionDao context = this.context;
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          // getCount() here only sets the initial capacity; the loop, not the count, decides how
          // many entities are added.
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          // Rows are consumed once; because the cursor is closed in finally, the list is the only
          // copy of the row data that outlives this branch.
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            // The locals are declared inside the loop body, so every entity is built only from
            // values read for the current row.
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          // Only the cursor is closed after this yield; calling loadTransactions() twice on a
          // mode-2 task runs the same unreleased query object both times.
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
        }
      }
      // Maps rows the same way as mode 1, but also calls query.release() once the cursor is closed.
      case 3 -> {
        // Case 3 does not appear in finalize()'s switch, so the release in this branch's finally
        // block is the only one this mode gets; a mode-3 task that never runs never releases its
        // query.
        final WalletTransactionDao context = this.context;
        // DBUtil.query sits outside the try, so a failure here skips the query.release() in the
        // finally block below.
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          // With zero rows this branch still closes the cursor and releases the query before
          // returning the empty list.
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          // The caller receives the list only after close() and then release() have completed in
          // the finally block; if either throws, that exception replaces the list.
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
          // release() runs only if close() returned normally; after it, a second read through this
          // task would hand the released query to DBUtil.query again.
          query.release();
        }
      }
      // Mode 4 maps rows and releases the query exactly as mode 3 does; the two branches differ
      // only in their case label.
      case 4 -> {
        final WalletTransactionDao context = this.context;
        // Any exception from DBUtil.query here leaves the query unreleased, since release sits in
        // the finally block of the try that follows.
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            // A getter or converter that throws midway abandons the partly built list, and the
            // finally block still closes the cursor and releases the query.
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
          // Releasing here rather than in finalize() is what separates modes 3 and 4 from modes 1,
          // 2 and 5; finalize()'s switch must stay in step with which branches call release().
          query.release();
        }
      }
      // Same as mode 1: query.release() runs from finalize(), not here.
      case 5 -> {
        // Mode 5 is the third mode that leaves release to finalize(), which is why case 5 appears
        // in finalize()'s switch alongside 1 and 2.
        final WalletTransactionDao context = this.context;
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          // The loop body is the same as in every other list branch; a change to the column set
          // must be copied here as well.
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          // Only close() runs after this yield; the query object stays held by this task until
          // finalize() releases it.
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
        }
      }
      // Handles mode 0 when loadTransactions() is called directly, plus any negative mode or any
      // value above 5; none of these appear in finalize()'s switch, so this branch releases the
      // query itself.
      default -> {
        final WalletTransactionDao context = this.context;
        // A failure in DBUtil.query happens before the try, so the release in this branch's
        // finally block is skipped in that case.
        Object result = DBUtil.query(context.__db, query, false);
        try {
          final int i = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "id");
          final int i2 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "hash");
          final int i3 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "account_id");
          final int i4 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "network_chain_id");
          final int i5 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "from_address");
          final int i6 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "to_address");
          final int i7 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "value");
          final int i8 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_price");
          final int i9 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_limit");
          final int i10 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "gas_used");
          final int i11 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "nonce");
          final int i12 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "input_data");
          final int i13 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "status");
          final int i14 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "timestamp");
          final int i15 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_number");
          final int i16 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "block_hash");
          final int i17 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "confirmations");
          final int i18 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "transaction_type");
          final int i19 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_contract_address");
          final int i20 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_symbol");
          final int i21 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "token_decimals");
          final int i22 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "error_message");
          final int i23 = CursorUtil.getColumnIndexOrThrow((Cursor) (result), "created_at");
          // For mode 0 called directly every row is mapped here, unlike call(), which stops after
          // the first: a 4-row result gives 4 entities here and one from call().
          final ArrayList arrayList = new ArrayList(((Cursor) (result)).getCount());
          while (((Cursor) (result)).moveToNext()) {
            final long j = ((Cursor) (result)).getLong(i);
            final String str = ((Cursor) (result)).getString(i2);
            final long j2 = ((Cursor) (result)).getLong(i3);
            final int i24 = ((Cursor) (result)).getInt(i4);
            final String str2 = ((Cursor) (result)).getString(i5);
            final String str3 = ((Cursor) (result)).getString(i6);
            final String str4 = ((Cursor) (result)).getString(i7);
            final String str5 = ((Cursor) (result)).isNull(i8) ? null : ((Cursor) (result)).getString(i8);
            final String str6 = ((Cursor) (result)).isNull(i9) ? null : ((Cursor) (result)).getString(i9);
            final String str7 = ((Cursor) (result)).isNull(i10) ? null : ((Cursor) (result)).getString(i10);
            final Long l = ((Cursor) (result)).isNull(i11) ? null : Long.valueOf(((Cursor) (result)).getLong(i11));
            final String str8 = ((Cursor) (result)).isNull(i12) ? null : ((Cursor) (result)).getString(i12);
            final String str9 = ((Cursor) (result)).getString(i13);
            Converters lock = context.__autoLockTimeoutOptions;
            lock.getClass();
            TransactionStatus status = Converters.toTransactionStatus(str9);
            final long j3 = ((Cursor) (result)).getLong(i14);
            final Long l2 = ((Cursor) (result)).isNull(i15) ? null : Long.valueOf(((Cursor) (result)).getLong(i15));
            final String str10 = ((Cursor) (result)).isNull(i16) ? null : ((Cursor) (result)).getString(i16);
            final int i25 = ((Cursor) (result)).getInt(i17);
            final String str11 = ((Cursor) (result)).getString(i18);
            lock.getClass();
            TransactionType type = Converters.toTransactionType(str11);
            final String str12 = ((Cursor) (result)).isNull(i19) ? null : ((Cursor) (result)).getString(i19);
            final String str13 = ((Cursor) (result)).isNull(i20) ? null : ((Cursor) (result)).getString(i20);
            final Integer num = ((Cursor) (result)).isNull(i21) ? null : Integer.valueOf(((Cursor) (result)).getInt(i21));
            final String str14 = ((Cursor) (result)).isNull(i22) ? null : ((Cursor) (result)).getString(i22);
            final long j4 = ((Cursor) (result)).getLong(i23);
            // Row mapping here matches the other branches argument for argument, so an entity
            // built in this branch equals one built from the same row in any other mode.
            arrayList.add(new TransactionEntity(j, str, j2, i24, str2, str3, str4, str5, str6, str7, l, str8, status, j3, l2, str10, i25, type, str12, str13, num, str14, j4));
          }
          // The yielded list reaches the caller only after the finally block has closed the cursor
          // and released the query.
          yield arrayList;
        } finally {
          ((Cursor) (result)).close();
          // query.release() follows close() so the cursor is shut before it runs; an exception from
          // close() skips it.
          query.release();
        }
      }
    };
  }
}
