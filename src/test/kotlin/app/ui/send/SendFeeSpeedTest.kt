/*
 * Builds a SendViewModel over real RPC clients pointed at the local servers, plus repositories
 * that are dynamic proxies. It fills in the native ETH token, a recipient and an amount, then
 * picks each gas speed in turn. After each pick it compares the view model's tip and max fee with
 * values worked out here from the node's own tip and base fee. The expected tip is the raw tip ×
 * percent / 100, and the expected max fee is twice the base fee plus that scaled tip.
 */
package app.ui.send

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.data.transaction.BalanceCache
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.GasSpeed
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Wallet
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import repository.TokenRepository
import repository.TransactionRepository
import repository.WalletRepository

/** The fee the confirm screen shows and signs with follows the chosen gas speed (local chain of stubs/). */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendFeeSpeedTest {
    /**
     * Returns a java.lang.reflect.Proxy of interface T whose every method answers null, so T must
     * be an interface; a method with a primitive return type would throw NullPointerException on
     * unboxing that null.
     */
    private inline fun <reified T> none(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    @Before
    fun setUp() {
        // Starts the local servers once per JVM, and before the test body builds any RPC client.
        Stubs.start()
        // With Unconfined as Main, the view model's coroutines start at once on the test thread;
        // the loop below reads uiState straight after each call with no waiting.
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun theTipIsScaledOnceByTheChosenSpeed() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val account = Account("1", "0x9858EfFD232B4033E47d90003D41EC34EcaEda94", Network.ETHEREUM, derivationPath = "m/44'/60'/0'/0/0")
        // Every repository call other than refreshAll answers null; refreshAll returns a wallet
        // holding only the account above.
        val wallets = object : WalletRepository by none() {
            override suspend fun refreshAll() = Wallet("1", "Main", listOf(account), 0)
        }
        val tronAddress = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
        val vm = SendViewModel(
            wallets, none<TokenRepository>(), none<TransactionRepository>(), EthRpcClient(), SolanaRpcClient(),
            TronRpcClient(tronAddress, TronTransaction(SHA256(), tronAddress)),
            EncryptionManager(context, KeystoreManager()), Bip39(SHA256()), BalanceCache(context),
        )
        vm.selectToken(TokenUiModel("ETH_1", "native", 1, "ETH", "Ethereum", null, BigDecimal.ONE, "1 ETH",
            BigDecimal("2000"), "$2,000.00", BigDecimal("2000"), 0.0, true, isNative = true, decimals = 18))
        vm.onRecipientChanged("0x000000000000000000000000000000000000dEaD")
        vm.onAmountChanged("0.1")
        // The expected values come from the same node through a fresh client, so the comparison
        // holds only while tip and base fee don't change between the view model's read and these
        // reads.
        val tip = EthRpcClient().maxPriorityFeePerGas()
        val baseFee = EthRpcClient().getBaseFee()

        // Each speed maps to its percent of the raw tip; with a tip of 2,000,000,000 wei, INSTANT
        // expects 3,000,000,000 and SLOW 1,600,000,000.
        for ((speed, percent) in listOf(GasSpeed.STANDARD to 100L, GasSpeed.INSTANT to 150L, GasSpeed.SLOW to 80L)) {
            vm.selectFeePriority(speed)
            val state = vm.uiState.value
            // Always scales the raw tip rather than the last result. INSTANT follows STANDARD and
            // SLOW follows INSTANT, so a view model that compounded the scaling would fail the
            // later rounds. Integer division truncates, so a tip of 7 at 150% gives 10.
            val scaledTip = tip.multiply(BigInteger.valueOf(percent)).divide(BigInteger.valueOf(100))
            assertEquals(speed, state.selectedFeePriority)
            assertEquals(scaledTip, state.maxPriorityFeePerGas)
            // For example, a base fee of 10 gwei and a scaled tip of 1.5 gwei give a max fee of
            // 21.5 gwei.
            assertEquals(baseFee.multiply(BigInteger.TWO).add(scaledTip), state.maxFeePerGas)
        }
    }
}
