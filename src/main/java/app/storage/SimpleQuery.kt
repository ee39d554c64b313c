package app.storage

import binding.SqlStatementCloser
import sqlite.QueryBinder

/**
 * Returns the same fixed SQL text on every read of sql.
 */
class SimpleQuery(private val query: String) : SupportSQLiteQuery {
    override val sql: String
        get() = query

    // The query has no arguments, so nothing is bound.
    override fun bindTo(statement: QueryBinder) {
        SqlStatementCloser.bind(statement, null)
    }
}
