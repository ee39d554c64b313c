/*
 * Supplies the concrete setup hooks for WalletDatabase. d passes two empty maps and five table
 * names to s_2. e wraps the configuration and this instance in an open callback, then builds a
 * helper configuration from config.a, config.b and that callback and hands it to config.c.b. f, h
 * and i return only empty collections or empty per-DAO lists.
 */
package com.welbetra.wallet.data.local

import f0.k_2
import m1.e0_2
import m1.i_2
import m1.s_2
import app.storage.c_2
import app.storage.e_2
import y1.d0_2

@Suppress(names = arrayOf("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"))
class WalletDatabase_Impl : WalletDatabase() {

    // Invalidation tracker over the database tables, with no shadow tables or views.
    public override fun d(): s_2 {
        val _shadowTablesMap = HashMap<String, String>(0)
        val _viewTables = HashMap<String, Set<String>>(0)
        return s_2(this, _shadowTablesMap, _viewTables, "wallets", "accounts", "tokens", "transactions", "networks")
    }

    // Builds the open helper from the configuration, using the schema identity hashes.
    public override fun e(config: i_2): e_2 {
        val _openCallback = e0_2(config, d0_2(this, 1, 1), "9a31b442c938b09f3be3dacca4915c3d", "c230939b92922da7705f5c9f44b78340")
        val _builder: c_2 = k_2.b(config.a)
        _builder.b = config.b
        _builder.c = _openCallback
        val _helperConfig: c_2 = _builder.a()
        return config.c.b(_helperConfig)
    }

    /**
     * Ignores the passed map and returns a new empty list on every call.
     */
    public override fun f(autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any?>): MutableList<Any?> {
        return ArrayList()
    }

    /**
     * Builds a new empty set on each call.
     */
    public override fun h(): Set<Any?> {
        return HashSet<Any?>()
    }

    // No DAO requires type converters.
    public override fun i(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap = HashMap<Class<*>, List<Class<*>>>()
        // WalletDao, TokenDao and TransactionDao each map to an empty list, while any other class
        // is absent, so get returns null for it.
        _typeConvertersMap.put(WalletDao::class.java, emptyList())
        _typeConvertersMap.put(TokenDao::class.java, emptyList())
        _typeConvertersMap.put(TransactionDao::class.java, emptyList())
        return _typeConvertersMap
    }
}
