/*
 * Exposes a network's name, units, chain id, testnet flag and endpoint lists, and picks the
 * primary endpoints by list order.
 */
package com.welbetra.wallet.blockchain.common

/**
 * Network configuration information.
 */
interface BlockchainNetworkInfo {
    val name: String
    val symbol: String
    val decimals: Int
    val chainId: Long
    val isTestnet: Boolean
    val rpcUrls: List<String>
    val wsUrls: List<String>
    val explorerUrl: String
    val explorerApiUrl: String?
    
    val primaryRpcUrl: String get() = rpcUrls.firstOrNull() ?: ""
    /**
     * Null when wsUrls is empty; otherwise the first listed WebSocket URL.
     */
    val primaryWsUrl: String? get() = wsUrls.firstOrNull()
    val supportsWebSocket: Boolean get() = wsUrls.isNotEmpty()
}
