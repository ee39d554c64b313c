package com.welbetra.wallet.blockchain.solana

/**
 * Solana clusters, each with its preset RPC endpoints; the official one is the default.
 */
enum class SolanaNetwork(
    val defaultEndpoint: RpcEndpoint,
    val allEndpoints: List<RpcEndpoint>
) {
    MAINNET_BETA(
        RpcEndpoint.SOLANA_MAINNET,
        listOf(
            RpcEndpoint.SOLANA_MAINNET, RpcEndpoint.HELIUS_MAINNET, RpcEndpoint.QUICKNODE_MAINNET,
            RpcEndpoint.ALCHEMY_MAINNET, RpcEndpoint.TRITON_MAINNET, RpcEndpoint.ANKR_MAINNET,
            RpcEndpoint.DRPC_MAINNET, RpcEndpoint.EXTRNODE_MAINNET
        )
    ),
    DEVNET(
        RpcEndpoint.SOLANA_DEVNET,
        listOf(
            RpcEndpoint.SOLANA_DEVNET, RpcEndpoint.HELIUS_DEVNET, RpcEndpoint.QUICKNODE_DEVNET,
            RpcEndpoint.ALCHEMY_DEVNET, RpcEndpoint.ANKR_DEVNET
        )
    ),
    TESTNET(RpcEndpoint.SOLANA_TESTNET, listOf(RpcEndpoint.SOLANA_TESTNET)),
    LOCALNET(RpcEndpoint.LOCALNET, listOf(RpcEndpoint.LOCALNET))
}
