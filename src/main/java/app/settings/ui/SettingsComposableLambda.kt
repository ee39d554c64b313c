/*
 * Builds item keys by prefixing a network's chainId, and the companion holds the shared top bar,
 * PIN label and empty composables.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.wallet.model.NetworkUiModel

// List keys for the mainnet and testnet items, plus shared composables of the settings screen.
class SettingsComposableLambda private constructor(
    private val identifier: Int,
) : (Int, NetworkUiModel) -> String {

    override fun invoke(index: Int, item: NetworkUiModel): String {
        // The index is ignored; mainnetLabel (identifier 3) turns chainId 1 into mainnet_1, and
        // every other instance yields testnet_1.
        if (identifier == 3) return "mainnet_${item.chainId}"
        return "testnet_${item.chainId}"
    }

    companion object {
        val settingsSection: @Composable () -> Unit = {
            premiumTopBar()
        }

        val pinLabel: @Composable () -> Unit = {
            Text("PIN", color = highlightColor)
        }

        val emptyPlaceholder: @Composable () -> Unit = {
        }

        val mainnetLabel = SettingsComposableLambda(3)
        val testnetLabel = SettingsComposableLambda(4)
    }
}
