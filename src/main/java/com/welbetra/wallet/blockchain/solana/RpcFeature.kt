package com.welbetra.wallet.blockchain.solana

/**
 * Features offered by an RPC endpoint
 */
enum class RpcFeature {
    /**
     * Each endpoint declares its features; nothing here checks the server.
     */
    BASIC,
    ENHANCED_TRANSACTIONS,
    PRIORITY_FEES,
    GEYSER,
    WEBSOCKET,
    WEBHOOKS,
    DAS
}
