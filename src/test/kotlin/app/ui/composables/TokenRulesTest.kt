/*
 * Checks two custom-token rules through HomeViewModel. The first runs on the real
 * TokenRepositoryImpl over a Room database: removal deletes only the stored token whose contract
 * matches, and it refuses a native row. The second runs on a fake repository: importing a contract
 * with no token info, or on an unknown chain id, reports an error and saves nothing. Interfaces
 * the tests do not exercise are filled by fake, a proxy that answers by method name.
 * Dispatchers.Main is swapped for an unconfined test dispatcher around each test, so the view
 * model's work runs as it is launched.
 */
package app.ui.composables

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.coingecko.CoinIdRegistry
import app.coingecko.PriceFeedService
import app.data.transaction.BalanceCache
import app.data.transaction.PreferencesStore
import app.wallet.model.TokenUiModel
import app.wallet.repository.TokenRepositoryImpl
import com.welbetra.wallet.blockchain.ethereum.Erc20Token
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.Trc20Token
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.di.WalletDatabase
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import java.lang.reflect.Proxy
import java.math.BigDecimal
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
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
import wallet.market.data.DatabaseBuilders

/** The rules adding and removing a custom token rest on, through the home view model. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenRulesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * A single Tron address helper shared by the RPC client here and by the TRC-20 token handed to
     * the repository.
     */
    private val tronAddress = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
    private val tron = TronRpcClient(tronAddress, TronTransaction(SHA256(), tronAddress))
    private val eth = EthRpcClient()

    /**
     * Dynamic proxy for interface T. A method named in answers returns that lambda's result, given
     * the call's arguments, or an empty array when there are none. Any other method, or an answer
     * of null, yields an empty flow when the return type is a Flow and null otherwise. Answers are
     * matched by name alone, so overloads share one answer.
     */
    private inline fun <reified T> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answers.toMap()[method.name]?.invoke(args ?: emptyArray())
                ?: if (Flow::class.java.isAssignableFrom(method.returnType)) flowOf<Any>() else null
        } as T

    /**
     * Only the token repository varies between tests. The wallet and transaction repositories and
     * the price feed are empty fakes, while the chain clients, caches and preferences are real
     * objects on the test context.
     */
    private fun viewModel(tokens: TokenRepository) = HomeViewModel(
        fake<WalletRepository>(), tokens, fake<TransactionRepository>(), eth, SolanaRpcClient(), tron,
        TronscanClient(), EtherscanClient(), fake<PriceFeedService>(), CoinIdRegistry, BalanceCache(context), PreferencesStore(context),
    )

    /**
     * A USDT/Tether row with 6 decimals in which every amount is 1. Only the contract and the
     * native flag change between calls.
     */
    private fun row(contract: String, native: Boolean = false) = TokenUiModel(
        "USDT_1", contract, 1, "USDT", "Tether", null, BigDecimal.ONE, "1", BigDecimal.ONE, "$1.00",
        BigDecimal.ONE, 0.0, true, isNative = native, decimals = 6,
    )

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun removalGoesByTheContractOnItsChainAndRefusesTheNativeToken() = runBlocking {
        // The repository's token and wallet DAOs come from this database, built with no migrations
        // added.
        val db = DatabaseBuilders.create(context, WalletDatabase::class.java, "wallet_database").build()
        val tokens = TokenRepositoryImpl(db.tokenDao(), db.walletDao(), eth, EtherscanClient(), SolanaRpcClient(), tron, TronscanClient(),
            fake(), Erc20Token(eth, EthereumSigner(Secp256k1(), Keccak256())), Trc20Token(tron, tronAddress, TronSigner(Secp256k1(), SHA256()), Keccak256()))
        // The two contracts share symbol, name, decimals and network, so only the contract can
        // tell them apart on removal.
        val kept = "0x" + "b".repeat(40)
        val removed = "0x" + "a".repeat(40)
        for (contract in listOf(removed, kept)) {
            // getOrThrow makes a failed save fail the test here rather than in the later
            // assertions.
            tokens.saveToken(Token(contract, "USDT", "Tether", 6, Balance.zero("USDT", 6), Network.ETHEREUM)).getOrThrow()
        }
        val vm = viewModel(tokens)
        // The removal answers from the database's thread.
        suspend fun remove(row: TokenUiModel) = CompletableDeferred<Pair<Boolean, String?>>().also { answer ->
            vm.removeCustomToken(row) { ok, message -> answer.complete(ok to message) }
        }.let { withTimeout(10_000) { it.await() } }

        // The row's contract matches a stored token, so removal succeeds with no message.
        assertEquals(true to null, remove(row(removed)))
        // The kept token is checked afterwards, so this refused native removal must not have
        // deleted anything either.
        assertEquals(false to "Cannot remove native token", remove(row("native", native = true)))
        // The other token of the same symbol stays.
        assertEquals(listOf(kept), tokens.getEnabledTokens(1).map { it.contractAddress })
    }

    @Test
    fun anAddressWithoutATokenOrOnAnUnknownChainIsReportedAndNothingIsSaved() {
        // Counts saveToken calls. queryPrice answering success(null) stands for a contract with
        // neither a stored token nor readable token info.
        var saved = 0
        val vm = viewModel(fake<TokenRepository>(
            "queryPrice" to { _ -> Result.success(null) },
            "saveToken" to { _ -> saved++; Result.success(Unit) },
        ))
        val results = mutableListOf<Pair<Boolean, String?>>()

        // Per the expected messages, chain 1 passes the network check and fails on the null token
        // info, while 12345 fails on the network itself.
        vm.importToken("0x" + "c".repeat(40), 1) { ok, message -> results += ok to message }
        vm.importToken("0x" + "c".repeat(40), 12345) { ok, message -> results += ok to message }

        // The results are read right after the calls, with no wait, which relies on the unconfined
        // Main dispatcher running each import through to its callback.
        assertEquals(listOf(
            false to "Failed to fetch token info. Check the contract address.",
            false to "Unsupported network",
        ), results)
        // Neither failure reaches saveToken.
        assertEquals(0, saved)
    }
}
