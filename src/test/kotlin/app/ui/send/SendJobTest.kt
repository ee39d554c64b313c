package app.ui.send

import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.AppScript
import com.welbetra.wallet.HiltWalletApplication
import com.welbetra.wallet.SingletonCImpl
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.Erc20Abi
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.domain.model.Network
import java.math.BigInteger
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import repository.TokenRepository
import repository.WalletRepository

/**
 * The send job from the launcher, one chain family a test: the standard phrase imported, its
 * addresses funded on the local servers, the recipient's balance read back from the chain.
 */
abstract class SendJob : AppScript() {
    protected val eth = "0x9858EfFD232B4033E47d90003D41EC34EcaEda94"
    protected val tron = "TUEZSdKsoDHQMeZwihtdoBiN46zxhGWYdH"
    protected val solana = "HAgk14JpMQLgt6rVgv7cBQFJWFto5Dqxi472uT3DKpqk"
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /** Imports the standard phrase (PIN 123456, no biometric login) and opens Send. */
    protected fun importAndOpenSend() = play(
        *importStandardPhraseWithoutBiometrics, "until Receive", "tap Send", "until Select Token",
    )

    /** Picks the token listed as [token], sends [amount] of it to [to], confirms and waits until the chain mined it. */
    protected fun send(token: String, to: String, amount: String) = play(
        "tap Change token", "until $token", "tap $token", "until Available", "tap Recipient Address", "type $to",
        "tap Amount", "type $amount", "until Network Fee", "tap Continue", "until Confirm & Send", "tap Confirm & Send",
        "biometric pass", "until Transaction Confirmed",
    )

    /** The network the wallet shows (and so its token list), as the network switch stores it. */
    protected fun selectNetwork(network: Network) =
        app.getSharedPreferences("network_preferences", 0).edit().putInt("selected_chain_id", network.chainId).commit()

    /** The app's own repositories, from its Hilt component. */
    protected val wallets get() = component.walletRepositoryImplProvider.get() as WalletRepository
    protected val tokens get() = component.tokenRepositoryImplProvider.get() as TokenRepository
    private val component get() = (app as HiltWalletApplication).generatedComponent() as SingletonCImpl
}

class SendEvmJobTest : SendJob() {
    private val to = "0x00000000000000000000000000000000000dEaD1"
    private lateinit var token: String

    override fun beforeLaunch() {
        Stubs.admin("fund", "eth", eth, "5")
        token = JSONObject(Stubs.admin("erc20", "Test Token", "TST", "6", "1000", eth)).getString("address")
    }

    @Test
    fun errorsSendNothingThenEtherAndAnErc20TokenReachTheScannedRecipient() {
        importAndOpenSend()
        // The user's own token, as the add-token sheet saves it
        runBlocking { tokens.saveToken(tokens.queryTokenInfo(token, Network.ETHEREUM).getOrThrow()) }
        // Each error shows and keeps Continue off; a scanned address fills the recipient
        play(
            "tap Change token", "until 5 ETH", "tap 5 ETH", "until Available", "tap Recipient Address", "type $tron",
            "until Invalid address for Ethereum", "tap Scan QR", "scan $to", "until $to",
            "tap Amount", "type 0", "until Amount must be greater than 0", "type 9", "until Insufficient balance",
        )
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        send("5 ETH", "", "0.5")
        assertEquals(BigInteger.TEN.pow(18).divide(BigInteger.TWO), EthRpcClient().getBalance(to))

        // Back to Home leaves the send screens behind; the form keeps the recipient
        play("tap Back to Home", "until Receive", "tap Send", "until Change token")
        send("TST", "", "12.5")
        val rpc = EthRpcClient()
        assertEquals(BigInteger.valueOf(12_500_000), Erc20Abi.decodeUint256(rpc.call(token, Erc20Abi.encodeBalanceOf(to))))
    }
}

class SendSolanaJobTest : SendJob() {
    private val to = "9WzDXwBbmkg8ZTbNMqUxvQRAyrZzDsGYdLVL9zYtAWWM"

    override fun beforeLaunch() {
        Stubs.admin("fund", "sol", solana, "5")
        selectNetwork(Network.SOLANA)
    }

    @Test
    fun sendsSolWhoseRecipientsBalanceGrowsByTheAmount() {
        importAndOpenSend()
        // The wallet's Solana account (the import derives Ethereum and Tron ones)
        runBlocking { wallets.addAccount(wallets.refreshAll()!!.id, Network.SOLANA).getOrThrow() }
        send("5 SOL", to, "1.5")
        assertEquals(1_500_000_000L, runBlocking { SolanaRpcClient().getBalance(to) })
    }
}

class SendTronJobTest : SendJob() {
    private val to = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"

    override fun beforeLaunch() {
        Stubs.admin("fund", "trx", tron, "500")
        selectNetwork(Network.TRON)
    }

    @Test
    fun sendsTrxWhoseRecipientsBalanceGrowsByTheAmount() {
        importAndOpenSend()
        send("500 TRX", to, "12.5")
        val address = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
        assertEquals(BigInteger.valueOf(12_500_000), TronRpcClient(address, TronTransaction(SHA256(), address)).getTrxBalance(to))
    }
}
