package app.settings.ui

import androidx.compose.runtime.Composable

// Header of the mainnet or testnet group, showing how many networks it holds.
class NetworkSectionHeaderLambda(
    private val isMainnet: Boolean,
    private val networks: List<*>
) {

    @Composable
    operator fun invoke() {
        // The count is the list size, so an empty group shows 0.
        when (isMainnet) {
            true -> premiumSectionHeader("Mainnets", networks.size)
            else -> premiumSectionHeader("Testnets", networks.size)
        }
    }
}
