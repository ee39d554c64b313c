package app.wallet.ui

import androidx.compose.runtime.MutableState

/**
 * Fills the add-network form with one of the popular networks, by index in the order the screen
 * lists them: Polygon, BNB Smart Chain, Arbitrum One, Optimism, Avalanche C-Chain. All are mainnets.
 */
class NetworkPresetLambda(
    private val nameState: MutableState<String>,
    private val symbolState: MutableState<String>,
    private val chainIdState: MutableState<String>,
    private val rpcUrlState: MutableState<String>,
    private val explorerState: MutableState<String>,
    private val testnetState: MutableState<Boolean>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        val preset = when (index) {
            0 -> listOf("Polygon Mainnet", "MATIC", "137", "https://polygon-rpc.com", "https://polygonscan.com")
            1 -> listOf("BNB Smart Chain", "BNB", "56", "https://bsc-dataseed.binance.org", "https://bscscan.com")
            2 -> listOf("Arbitrum One", "ETH", "42161", "https://arb1.arbitrum.io/rpc", "https://arbiscan.io")
            3 -> listOf("Optimism", "ETH", "10", "https://mainnet.optimism.io", "https://optimistic.etherscan.io")
            else -> listOf("Avalanche C-Chain", "AVAX", "43114", "https://api.avax.network/ext/bc/C/rpc", "https://snowtrace.io")
        }
        nameState.value = preset[0]
        symbolState.value = preset[1]
        chainIdState.value = preset[2]
        rpcUrlState.value = preset[3]
        explorerState.value = preset[4]
        testnetState.value = false
    }
}
