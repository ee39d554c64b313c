package com.welbetra.wallet.blockchain.ethereum

/**
 * Network type (mainnet or testnet)
 */
enum class NetworkType {
    /**
     * Only two kinds; code switching on this type handles both.
     */
    MAINNET,
    TESTNET
}
