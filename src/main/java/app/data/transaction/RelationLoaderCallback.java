/*
 * Adapts AccountDao.loadAccountsForWallets to a Kotlin Function1: the argument is cast to a
 * LongSparseArray, passed through, and Unit returned.
 */
package app.data.transaction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.collection.LongSparseArray;

public final class RelationLoaderCallback implements Function1 {
    public final AccountDao dao;

    public RelationLoaderCallback(AccountDao dao) {
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object p0) {
        LongSparseArray map = (LongSparseArray) p0;
        this.dao.loadAccountsForWallets(map);
        return Unit.INSTANCE;
    }
}
