/*
 * Describes a blockchain network for display: its RPC and explorer endpoints, its testnet and
 * enabled flags, and a token count that defaults to zero. The companion object supplies three
 * preset mainnet entries.
 */
package app.wallet.model

data class NetworkUiModel(
    val chainId: Int,
    val name: String,
    val symbol: String,
    val logoUrl: String?,
    val rpcUrl: String,
    val explorerUrl: String,
    val isTestnet: Boolean,
    val isEnabled: Boolean,
    val tokenCount: Int = 0
) {
    /**
     * The presets are created once with the companion object. As data class instances, each
     * compares equal to any copy with the same fields.
     */
    companion object {
        /**
         * Each preset has no logo and a tokenCount of 0, so copy() can fill these in when data is
         * available.
         */
        val ETHEREUM = NetworkUiModel(
            chainId = 1,
            name = "Ethereum",
            symbol = "ETH",
            logoUrl = null,
            rpcUrl = "https://eth.llamarpc.com",
            explorerUrl = "https://etherscan.io",
            isTestnet = false,
            isEnabled = true,
            tokenCount = 0
        )

        val SOLANA = NetworkUiModel(
            chainId = 101,
            name = "Solana",
            symbol = "SOL",
            logoUrl = null,
            rpcUrl = "https://api.mainnet-beta.solana.com",
            explorerUrl = "https://solscan.io",
            isTestnet = false,
            isEnabled = true,
            tokenCount = 0
        )

        val TRON = NetworkUiModel(
            chainId = 728126428,
            name = "Tron",
            symbol = "TRX",
            logoUrl = null,
            rpcUrl = "https://api.trongrid.io",
            explorerUrl = "https://tronscan.org",
            isTestnet = false,
            isEnabled = true,
            tokenCount = 0
        )
    }
}
