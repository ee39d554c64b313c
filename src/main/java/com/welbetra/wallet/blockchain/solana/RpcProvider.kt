/*
 * Provider kinds; RpcEndpoint.withApiKey switches on them to place keys.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Solana RPC Providers
 */
enum class RpcProvider {
    SOLANA,
    HELIUS,
    QUICKNODE,
    ALCHEMY,
    TRITON,
    ANKR,
    DRPC,
    EXTRNODE,
    GENESYSGO,
    SYNDICA,
    CUSTOM
}
