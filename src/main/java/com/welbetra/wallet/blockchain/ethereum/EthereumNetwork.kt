package com.welbetra.wallet.blockchain.ethereum

/**
 * Ethereum network configuration.
 */
data class EthereumNetwork(
    /** Chain ID */
    val chainId: Long,

    /** Network name */
    val name: String,

    /** Short name for display */
    val shortName: String,

    /** Network type */
    val networkType: NetworkType,

    /** Native currency */
    val nativeCurrency: NativeCurrency,

    /** RPC endpoints */
    val rpcUrls: List<String>,

    /** Block explorer URL */
    val explorerUrl: String,

    /** Explorer API URL */
    val explorerApiUrl: String,

    /** Explorer API key (optional) */
    val explorerApiKey: String = "",

    /** Whether EIP-1559 is supported */
    val supportsEip1559: Boolean,

    /** Block time in seconds */
    val blockTimeSeconds: Int,

    /** Confirmations needed for final confirmation */
    val confirmationsRequired: Int
) {
    /** Primary RPC URL */
    fun primaryRpcUrl(): String = rpcUrls.first()

    /**
     * Returns explorer URL for transaction.
     */
    fun getTransactionUrl(txHash: String): String = "$explorerUrl/tx/$txHash"

    /**
     * Returns explorer URL for address.
     */
    fun getAddressUrl(address: String): String = "$explorerUrl/address/$address"

    /**
     * Returns explorer URL for token.
     */
    fun getTokenUrl(contractAddress: String): String = "$explorerUrl/token/$contractAddress"

    /**
     * Returns explorer URL for block.
     */
    fun getBlockUrl(blockNumber: Long): String = "$explorerUrl/block/$blockNumber"

    /**
     * Estimates time until confirmation in seconds.
     */
    fun estimateConfirmationTime(): Int = blockTimeSeconds * confirmationsRequired

    /**
     * Whether this is a mainnet.
     */
    val isMainnet: Boolean get() = networkType == NetworkType.MAINNET

    /**
     * Whether this is a testnet.
     */
    val isTestnet: Boolean get() = networkType == NetworkType.TESTNET
}
