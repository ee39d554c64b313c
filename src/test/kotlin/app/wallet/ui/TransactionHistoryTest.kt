/*
 * Imports the standard phrase and checks the empty history. Then it funds the phrase's Tron
 * address and sends 0.5 ETH through the app's own clients with a key derived from the same phrase.
 * After a refresh, both directions must be listed, the Sent filter must hide received rows, and
 * the send's detail must show its hash and fee. Mining one more block and idling past the 30 s
 * poll must raise the shown confirmations by one.
 */
package app.wallet.ui

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.Eip1559Transaction
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import com.welbetra.wallet.core.wallet.deriveEthereumKey
import com.welbetra.wallet.core.wallet.deriveTronKey
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The history from the launcher: an imported wallet's empty history; then, once it has sent ETH and
 * received TRX, both listed with their directions, the Sent filter, and the send's detail with its
 * hash, fee and confirmations growing with the chain.
 */
class TransactionHistoryTest : AppScript() {
    /**
     * Master key from the standard phrase's seed; it yields both the Tron address funded below and
     * the key that signs the ETH send.
     */
    private val master = HDKeyDerivation.createMasterKey(Bip39.mnemonicToSeed(STANDARD_PHRASE))
    private val ethAddress = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"

    /**
     * Servers come up before the app launches and builds its clients.
     */
    override fun beforeLaunch() = Stubs.start()

    @Test
    fun sentEthAndReceivedTrxAreListedFilteredAndTheSendIsConfirmed() {
        play(
            *importStandardPhraseWithoutBiometrics,
            "until History", "tap History", "until Transactions you send and receive will appear here",
        )

        // Funding happens only after the empty history has been seen.
        Stubs.admin("fund", "trx", TronAddress.fromPrivateKey(master.deriveTronKey().privateKey!!), "5")
        Stubs.admin("fund", "eth", ethAddress, "2")
        // The send goes out through the app's own clients, signed with the phrase's key.
        val rpc = EthRpcClient()
        val fees = rpc.getEip1559GasEstimation()
        // 0.5 ETH (5 × 10^17 wei) to an address of twenty 0x11 bytes, with empty call data.
        val tx = Eip1559Transaction(1, rpc.getPendingNonce(ethAddress), fees.maxPriorityFeePerGas!!, fees.maxFeePerGas!!,
            fees.gasLimit, ByteArray(20) { 0x11 }, BigInteger.TEN.pow(17).multiply(BigInteger.valueOf(5)), ByteArray(0))
        val hash = rpc.sendRawTransaction(EthereumSigner.signEip1559(tx, master.deriveEthereumKey().privateKey!!).rawTransactionHex())
        val receipt = rpc.waitForReceipt(hash)
        // The expected fee uses gasLimit, not gasUsed, times the effective price, cut to 8
        // decimals with trailing zeros dropped. For example, 21,000 × 1,000,000,000 wei gives
        // 0.000021.
        val fee = BigDecimal(BigInteger.valueOf(fees.gasLimit).multiply(receipt.effectiveGasPrice))
            .divide(BigDecimal.TEN.pow(18), 8, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

        // After the refresh, +2 ETH is the funding received; Sent (1) then filters the list.
        play("wait 4000", "tap Refresh", "until Received TRX", "until +5 TRX", "until Sent ETH", "until -0.5 ETH", "until +2 ETH", "tap Sent (1)")
        // With the Sent filter on, no row says Received.
        for (received in listOf("Received TRX", "Received ETH")) assertTrue(rule.onAllNodes(hasText(received)).fetchSemanticsNodes().isEmpty())

        play("tap Sent ETH", "until Confirmed", "until $hash", "until $fee ETH")
        val confirmations = valueAfter("Confirmations")
        // Funding an unrelated address mines one more block, so the confirmations should rise by
        // one at the next poll.
        Stubs.admin("fund", "eth", "0x" + "22".repeat(20), "1")
        // The detail polls its chain every 30 s.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        assertEquals(confirmations + 1, valueAfter("Confirmations"))
    }

    /**
     * A node's Text entries joined with ", "; empty when it has none.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    /** The number shown right after [label] on the screen. */
    private fun valueAfter(label: String): Int {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            if (node.texts().isNotEmpty()) texts += node.texts()
            node.children.forEach { walk(it) }
        }
        // Root nodes are those with no parent; the unmerged tree keeps the label and its value as
        // separate entries.
        rule.onAllNodes(SemanticsMatcher("root") { it.parent == null }, useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it) }
        return texts[texts.indexOf(label) + 1].toInt()
    }
}
