package app.ui.composables

import androidx.compose.ui.test.hasText
import app.coingecko.CoinGeckoClient
import app.coingecko.NetworkClient
import app.coingecko.PriceCache
import app.coingecko.PriceFetcher
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test

/**
 * The home and token jobs from the launcher against the local servers, on the wallet of the
 * standard phrase (its ETH address funded on the local chain).
 */
class HomeTokensTest : AppScript() {
    private val address = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"

    override fun beforeLaunch() {
        Stubs.admin("fund", "eth", address, "2")
    }

    @Test
    fun homeShowsTheChainsBalanceAtTheFeedsPriceItsReceivedEthAndSwitchesNetwork() {
        play(*importStandardPhraseWithoutBiometrics)
        val eth = BigDecimal(EthRpcClient().getBalance(address), 18)
        val price = runBlocking { PriceFetcher(CoinGeckoClient(NetworkClient()), PriceCache()).getPriceChange("ethereum")!!.price }
        play(
            "until ${HomeViewModel.formatAmount("ETH", eth)}", "until ${HomeViewModel.formatUsd(eth * price)}",
            // The funding, once History has stored it, is a recent transaction on Home after Refresh.
            "tap History", "until +2 ETH", "back", "until Recent Transactions", "tap Refresh", "until Received",
            "tap Ethereum", "tap Tron", "until TRX",
        )
    }

    @Test
    fun tokenListAddsAnErc20ByAddressRemovesItAndRefusesBadAddresses() {
        val contract = JSONObject(Stubs.admin("erc20", "TestToken", "TST", "18", "1000", address)).getString("address")
        play(
            *importStandardPhraseWithoutBiometrics, "until ETH", "tap View All", "until Ethereum ·",
            "tap Add Token", "until Add Custom Token", "type $contract", "tap Add Token", "until 1000 TST",
            "swipe TestToken", "until Remove Token", "tap Remove", "until Token removed: TST",
        )
        rule.waitUntil(30_000) { rule.onAllNodes(hasText("1000 TST")).fetchSemanticsNodes().isEmpty() }
        play(
            "tap Add Token", "until Add Custom Token", "tap Add Token", "until Address is required",
            "type 0x1234", "tap Add Token", "until Invalid address",
        )
    }

    @Test
    fun tokenDetailChartFollowsTheRange() {
        // stubs/coingecko.json: ether was 3390 USD 30 days before the servers started and 2950 a
        // year before; it is 3624.35 now. The year's daily points start at the first midnight
        // within it, up to 2 USD above 2950 by the time of day, so 1Y shows +22.78 % to +22.86 %.
        play(*importStandardPhraseWithoutBiometrics, "until ETH", "tap View All", "until Ethereum ·", "tap ETH", "until Recent Activity", "tap 1M", "until +6.9", "tap 1Y", "until +22.")
    }
}
