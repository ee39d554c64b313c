package com.welbetra.wallet.domain.model

/**
 * Represents a cryptocurrency token or native coin
 */
data class Token(
    val contractAddress: String?, // null for native tokens
    val symbol: String,
    val name: String,
    val decimals: Int,
    val balance: Balance,
    val network: Network,
    val logoUrl: String? = null,
    val isNative: Boolean = false
) {
    /**
     * Check if this token has a positive balance
     */
    val hasBalance: Boolean
        get() = balance.isPositive()
    
    /**
     * Get a unique ID for this token
     */
    fun getId(): String = contractAddress ?: "${network.symbol}:${network.name}"
    
    /**
     * A when with no else branch is used as a value, so every Network needs a branch here or this
     * will not compile.
     */
    companion object {
        /**
         * Create native token for a network
         */
        fun native(network: Network, balance: Balance): Token = when (network) {
            // Decimals give base units per coin: 1 ETH is 10^18 base units.
            Network.ETHEREUM -> Token(
                contractAddress = null,
                symbol = "ETH",
                name = "Ethereum",
                decimals = 18,
                balance = balance,
                network = network,
                isNative = true
            )
            Network.SOLANA -> Token(
                contractAddress = null,
                symbol = "SOL",
                name = "Solana",
                decimals = 9,
                balance = balance,
                network = network,
                isNative = true
            )
            // All three Tron networks share one native token definition, TRX with 6 decimals.
            Network.TRON,
            Network.TRON_NILE,
            Network.TRON_SHASTA -> Token(
                contractAddress = null,
                symbol = "TRX",
                name = "Tron",
                decimals = 6,
                balance = balance,
                network = network,
                isNative = true
            )
        }
    }
}
