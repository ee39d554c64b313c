package com.welbetra.wallet.blockchain.common

import java.math.BigDecimal
import java.math.BigInteger

/**
 * Base blockchain network interface.
 */
interface BlockchainNetwork : BlockchainNetworkInfo {
    
    /**
     * Get the network configuration.
     */
    val config: NetworkConfig
    
    /**
     * Get native balance in smallest units.
     */
    suspend fun getBalance(address: String): BigInteger
    
    /**
     * Get formatted balance (human-readable).
     */
    suspend fun getFormattedBalance(address: String): BigDecimal {
        val balance = getBalance(address)
        // Dividing by a power of ten always terminates, so the exact divide never throws for
        // non-negative decimals. For example, 1500000000000000000 with 18 decimals gives 1.5.
        return balance.toBigDecimal().divide(BigDecimal.TEN.pow(config.type.decimals))
    }
    
    /**
     * Get address transaction count.
     */
    suspend fun getTransactionCount(address: String): Long
    
    /**
     * Send a signed transaction.
     */
    suspend fun sendRawTransaction(signedTx: ByteArray): String
    
    /**
     * Get transaction status.
     */
    suspend fun getTransactionStatus(txHash: String): TransactionStatus
    
    /**
     * Validate address format.
     */
    fun isValidAddress(address: String): Boolean
    
    // BlockchainNetworkInfo implementation
    override val name: String get() = config.type.displayName
    /**
     * Name, symbol, decimals and chain ID come from config.type, while the testnet flag and all
     * URLs come from config itself.
     */
    override val symbol: String get() = config.type.symbol
    override val decimals: Int get() = config.type.decimals
    override val chainId: Long get() = config.type.chainId
    override val isTestnet: Boolean get() = config.isTestnet
    override val rpcUrls: List<String> get() = config.rpcUrls
    override val wsUrls: List<String> get() = config.wsUrls
    override val explorerUrl: String get() = config.explorerUrl
    override val explorerApiUrl: String get() = config.explorerApiUrl
}
