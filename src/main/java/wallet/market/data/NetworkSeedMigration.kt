/*
 * Seeds the networks table through Room's database callbacks. onCreate runs once, when the
 * database is first created, and inserts nine networks. onOpen runs on every open afterwards,
 * including that first one. It turns on foreign-key enforcement and repeats the Solana and Tron
 * inserts, so those two rows are added to any database that does not hold them yet. Every insert
 * uses INSERT OR IGNORE, which makes SQLite skip a row that would break a constraint instead of
 * failing. Rows already present are never overwritten, and repeat runs add nothing as long as the
 * table has a unique key covering these rows.
 */
package wallet.market.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class NetworkSeedMigration : RoomDatabase.Callback() {
    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        // The SQLite foreign_keys setting applies only to the connection it is run on and starts
        // off, so it is set here on every open rather than once in onCreate.
        db.execSQL(
            """PRAGMA foreign_keys=ON"""
        )
        // Solana and Tron are inserted again on every open; INSERT OR IGNORE keeps existing rows
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (101, 'Solana', 'SOL', 'https://api.mainnet-beta.solana.com', 'https://solscan.io', 'SOL', 9, 0, 1, 'SOLANA', 7, 1, 32)
            """.trimIndent()
        )

        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (728126428, 'Tron', 'TRX', 'https://api.trongrid.io', 'https://tronscan.org', 'TRX', 6, 0, 1, 'TRON', 8, 3, 19)
            """.trimIndent()
        )
    }
    /**
     * Room calls this after creating the tables of a new database and before the first onOpen.
     * Anything seeded only here never reaches databases that already exist.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // -------------------------------------------------------------------
        // Seed default networks (idempotent via INSERT OR IGNORE)
        // -------------------------------------------------------------------
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (1, 'Ethereum', 'ETH', 'https://eth.llamarpc.com', 'https://etherscan.io', 'ETH', 18, 0, 1, 'EVM', 0, 12, 12)
            """.trimIndent()
        )

        // is_testnet and is_enabled are stored as 0 or 1 integers. sort_order rises from 0 for
        // Ethereum through 8 for Tron, so in ascending order mainnets list in insertion order.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (137, 'Polygon', 'MATIC', 'https://polygon-rpc.com', 'https://polygonscan.com', 'MATIC', 18, 0, 1, 'EVM', 1, 2, 128)
            """.trimIndent()
        )

        // symbol and short_name are separate columns. Arbitrum, Optimism and Base all use symbol
        // ETH with different short names, so symbol cannot identify a network.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (42161, 'Arbitrum One', 'ARB', 'https://arb1.arbitrum.io/rpc', 'https://arbiscan.io', 'ETH', 18, 0, 1, 'EVM', 2, 1, 64)
            """.trimIndent()
        )

        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (10, 'Optimism', 'OP', 'https://mainnet.optimism.io', 'https://optimistic.etherscan.io', 'ETH', 18, 0, 1, 'EVM', 3, 2, 64)
            """.trimIndent()
        )

        // This row uses BSC as its short name but BNB as its symbol, another case where the two
        // columns differ.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (56, 'BNB Smart Chain', 'BSC', 'https://bsc-dataseed.binance.org', 'https://bscscan.com', 'BNB', 18, 0, 1, 'EVM', 4, 3, 15)
            """.trimIndent()
        )

        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (43114, 'Avalanche', 'AVAX', 'https://api.avax.network/ext/bc/C/rpc', 'https://snowtrace.io', 'AVAX', 18, 0, 1, 'EVM', 5, 2, 12)
            """.trimIndent()
        )

        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (8453, 'Base', 'BASE', 'https://mainnet.base.org', 'https://basescan.org', 'ETH', 18, 0, 1, 'EVM', 6, 2, 64)
            """.trimIndent()
        )

        // These values match the Solana insert in onOpen exactly. On a new database this row is
        // written here, and the onOpen insert that follows is skipped whenever chain_id is unique.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (101, 'Solana', 'SOL', 'https://api.mainnet-beta.solana.com', 'https://solscan.io', 'SOL', 9, 0, 1, 'SOLANA', 7, 1, 32)
            """.trimIndent()
        )

        // This row matches the Tron insert in onOpen column for column, so it makes no difference
        // which of the two inserts writes it first.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (728126428, 'Tron', 'TRX', 'https://api.trongrid.io', 'https://tronscan.org', 'TRX', 6, 0, 1, 'TRON', 8, 3, 19)
            """.trimIndent()
        )

        // Sepolia is the only seeded row with is_testnet 1. Its sort_order of 100 puts it after
        // every mainnet, from 0 to 8, in ascending order.
        db.execSQL(
            """
            INSERT OR IGNORE INTO networks
            (chain_id, name, short_name, rpc_url, explorer_url, symbol, decimals, is_testnet, is_enabled, network_type, sort_order, average_block_time, required_confirmations)
            VALUES (11155111, 'Sepolia', 'SEP', 'https://rpc.sepolia.org', 'https://sepolia.etherscan.io', 'ETH', 18, 1, 1, 'EVM', 100, 12, 6)
            """.trimIndent()
        )
    }
}
