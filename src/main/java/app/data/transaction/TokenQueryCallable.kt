/*
 * Turns one Room query over token rows into the shape its kind asks for. call opens a cursor on
 * the DAO's database and either answers an EXISTS check from the first column or maps rows through
 * readToken. In finally it closes the cursor and releases the query on every path, early returns
 * included.
 */
package app.data.transaction

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import com.welbetra.wallet.data.model.TokenEntity
import java.util.concurrent.Callable

/**
 * Runs a token query once and releases it. Kind 0 gives the first row or null, kind 1 every row,
 * kind 2 the EXISTS flag of the first column.
 */
class TokenQueryCallable(
    val dao: TokenDao2,
    val query: RoomSQLiteQuery,
    val kind: Int,
) : Callable<Any?> {
    override fun call(): Any? {
        val _cursor: Cursor = query(dao.__db, query, false, null)
        try {
            if (kind == 2) {
                // moveToFirst is tested first, so an empty cursor gives false without reading a
                // column; otherwise any nonzero value counts as true.
                return _cursor.moveToFirst() && _cursor.getInt(0) != 0
            }
            val _list = ArrayList<TokenEntity>(_cursor.count)
            while (_cursor.moveToNext()) {
                _list.add(readToken(_cursor))
                // Kind 0 stops after mapping the first row, so later rows are never read.
                if (kind == 0) return _list.first()
            }
            // Reached only when the loop ends: kind 0 then had no rows and gives null, and kind 1
            // gives every row or an empty list.
            return if (kind == 0) null else _list
        } finally {
            _cursor.close()
            query.release()
        }
    }

    /**
     * Column indexes are looked up by name on each row, and a missing column throws; logo_url and
     * coingecko_id are the only columns checked for SQL NULL, and integer flags count as true when
     * nonzero.
     */
    private fun readToken(_cursor: Cursor): TokenEntity {
        val _logoUrl = getColumnIndexOrThrow(_cursor, "logo_url")
        val _coingeckoId = getColumnIndexOrThrow(_cursor, "coingecko_id")
        return TokenEntity(
            contractAddress = _cursor.getString(getColumnIndexOrThrow(_cursor, "contract_address")),
            networkChainId = _cursor.getInt(getColumnIndexOrThrow(_cursor, "network_chain_id")),
            symbol = _cursor.getString(getColumnIndexOrThrow(_cursor, "symbol")),
            name = _cursor.getString(getColumnIndexOrThrow(_cursor, "name")),
            decimals = _cursor.getInt(getColumnIndexOrThrow(_cursor, "decimals")),
            logoUrl = if (_cursor.isNull(_logoUrl)) null else _cursor.getString(_logoUrl),
            isNative = _cursor.getInt(getColumnIndexOrThrow(_cursor, "is_native")) != 0,
            isEnabled = _cursor.getInt(getColumnIndexOrThrow(_cursor, "is_enabled")) != 0,
            sortOrder = _cursor.getInt(getColumnIndexOrThrow(_cursor, "sort_order")),
            coingeckoId = if (_cursor.isNull(_coingeckoId)) null else _cursor.getString(_coingeckoId),
        )
    }
}
