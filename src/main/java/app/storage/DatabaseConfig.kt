package app.storage

import android.content.Context
import sqlite.DatabaseCallback

/**
 * A config class to store and check a set of parameters for opening a database.
 */
class DatabaseConfig {
    /**
     * An Android context.
     */
    val context: Context

    /**
     * The name of the database file or null if it is an in-memory database.
     */
    var name: String? = null

    /**
     * The callback that handles database events.
     */
    var callback: DatabaseCallback? = null

    /**
     * Whether the no backup directory is used.
     */
    var noBackupDirectory: Boolean = false

    /**
     * Whether multiple helpers may open the same database file.
     */
    var multiInstance: Boolean = false

    constructor(
        context: Context,
        name: String?,
        callback: DatabaseCallback,
        noBackupDirectory: Boolean,
        multiInstance: Boolean
    ) {
        this.context = context
        this.name = name
        this.callback = callback
        this.noBackupDirectory = noBackupDirectory
        this.multiInstance = multiInstance
    }

    /**
     * Leaves callback null, so build() throws until a callback is set.
     */
    constructor(context: Context) {
        this.context = context
    }

    /**
     * Creates a [DatabaseConfig] with the values set in this one.
     */
    fun build(): DatabaseConfig {
        // Checked before the name rule, so a config missing both reports only the callback.
        val callback = callback ?: throw IllegalArgumentException(
            "Must set a callback to create the configuration."
        )
        // An in-memory (null) or empty name is rejected only when the no backup directory is used.
        require(!noBackupDirectory || !name.isNullOrEmpty()) {
            "Must set a non-null database name to a configuration that uses the no backup directory."
        }
        // Returns a new instance; later changes to this config do not affect it.
        return DatabaseConfig(context, name, callback, noBackupDirectory, multiInstance)
    }
}
