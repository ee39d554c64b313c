/*
 * Exercises SendViewModel, HomeViewModel and TransactionViewModel with real chain clients and with
 * repositories and feeds built by fake. Main is swapped for an UnconfinedTestDispatcher before
 * each test and reset afterwards, so coroutines the view models start on Main run at once and
 * uiState can be read right after each call. The tests cover send-form validation against the
 * chosen token, the value-weighted 24 h change on Home and the order of the merged history.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.coingecko.CoinIdRegistry
import app.coingecko.PriceChange
import app.coingecko.PriceFeedService
import app.data.transaction.BalanceCache
import app.data.transaction.PreferencesStore
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.domain.model.TransactionType
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.math.BigInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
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

/** The rules the send, home and history jobs rest on, through the view models. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelRulesTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val tronAddress = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
    private val tronRpcClient = TronRpcClient(tronAddress, TronTransaction(SHA256(), tronAddress))

    /** A repository or feed answering from [answers] by method name; flows are empty, the rest null. */
    private inline fun <reified T> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answers.toMap()[method.name]?.invoke(args ?: emptyArray())
                ?: if (Flow::class.java.isAssignableFrom(method.returnType)) flowOf<Any>() else null
        } as T

    /**
     * Builds a native token with id symbol_chainId and its balance and USD value taken from the
     * given strings. The flag after change is true for zero or positive change.
     */
    private fun token(symbol: String, chainId: Int, balance: String, usd: String, change: Double) = TokenUiModel(
        "${symbol}_$chainId", "native", chainId, symbol, symbol, null, BigDecimal(balance), balance,
        BigDecimal(usd), usd, BigDecimal.ONE, change, change >= 0, isNative = true, decimals = 18,
    )

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun sendChecksTheRecipientForTheTokensChainAndTheAmountAgainstItsBalance() {
        // The faked repositories answer nothing useful, so only the token passed to selectToken
        // and the typed fields drive validation.
        val vm = SendViewModel(
            fake<WalletRepository>(), fake<TokenRepository>(), fake<TransactionRepository>(),
            EthRpcClient(), SolanaRpcClient(), tronRpcClient,
            EncryptionManager(context, KeystoreManager()), Bip39(SHA256()), BalanceCache(context),
        )
        vm.selectToken(token("ETH", Network.ETHEREUM.chainId, "1.5", "3000", 0.0))
        assertEquals("Ethereum", vm.uiState.value.networkName)

        // A T-address is refused for an Ethereum token, and the message names that token's
        // network.
        vm.onRecipientChanged("TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t")
        assertEquals("Invalid address for Ethereum", vm.uiState.value.addressError)
        // "0x" followed by 40 hex characters is accepted for Ethereum.
        vm.onRecipientChanged("0x" + "ab".repeat(20))
        assertEquals(null, vm.uiState.value.addressError)
        assertEquals(true, vm.uiState.value.isAddressValid)

        // After switching to a TRX token, the same 0x address is checked against TRON and refused.
        vm.selectToken(token("TRX", Network.TRON.chainId, "10", "1", 0.0))
        vm.onRecipientChanged("0x" + "ab".repeat(20))
        assertEquals("Invalid address for TRON", vm.uiState.value.addressError)

        // Amounts are checked against the TRX balance of 10: zero is refused, 10.01 exceeds the
        // balance, "1.2.3" is not a number, and exactly 10 passes.
        vm.onAmountChanged("0")
        assertEquals("Amount must be greater than 0", vm.uiState.value.amountError)
        vm.onAmountChanged("10.01")
        assertEquals("Insufficient balance", vm.uiState.value.amountError)
        vm.onAmountChanged("1.2.3")
        assertEquals("Invalid amount", vm.uiState.value.amountError)
        vm.onAmountChanged("10")
        assertEquals(null, vm.uiState.value.amountError)
    }

    @Test
    fun homeTakesThe24hChangeAsAPercentageAndWeightsTheTotalByValue() = runBlocking {
        // $200 at +5 % and $100 at -2 % change the $300 total by $8, 2.67 % of it.
        val change = HomeViewModel.calculateTotalBalance(listOf(
            token("ETH", 1, "0.1", "200", 5.0), token("TRX", 728126428, "1000", "100", -2.0),
        ))
        // A tolerance of 1e-9 around 2.67 means percentageChange is rounded to two places, not the
        // raw 8 / 300 = 2.666….
        assertEquals(8.0, change.amountUsd.toDouble(), 1e-9)
        assertEquals(2.67, change.percentageChange, 1e-9)

        // The feed's absolute change (100 USD) is not the 24 h percentage (5.26 %).
        val feed = fake<PriceFeedService>("getPriceChange" to { _ -> PriceChange(BigDecimal("2000"), BigDecimal("100"), BigDecimal("5.26")) })
        val vm = HomeViewModel(
            fake<WalletRepository>(), fake<TokenRepository>(), fake<TransactionRepository>(),
            EthRpcClient(), SolanaRpcClient(), tronRpcClient, TronscanClient(), EtherscanClient(),
            feed, CoinIdRegistry, BalanceCache(context), PreferencesStore(context),
        )
        // The feed prices ETH at 2000. One ether as 10^18 base units therefore gives balanceUsd
        // 2000, and priceChange24h is taken from the PriceChange's last field, 5.26.
        val eth = vm.buildNativeBalance(Network.ETHEREUM, BigInteger.TEN.pow(18))
        assertEquals(5.26, eth.priceChange24h, 1e-9)
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so
        // 2000 and 2000.00 would differ.
        assertEquals(0, BigDecimal("2000").compareTo(eth.balanceUsd))
    }

    @Test
    fun historyMergesEveryAccountsTransactionsNewestFirst() {
        val eth = Account("1", "0xaa", Network.ETHEREUM, derivationPath = "m/44'/60'/0'/0/0")
        val tron = Account("2", "Taa", Network.TRON, derivationPath = "m/44'/195'/0'/0/0")
        fun tx(hash: String, account: Account, time: Long) = Transaction(
            hash, account.address, "to", BigInteger.ONE, Token(null, account.network.symbol, "", 6, Balance.zero("", 6), account.network),
            account.network, TransactionStatus.CONFIRMED, TransactionType.SEND, time,
        )
        // The transaction fake answers observeWalletByAddress by its address argument: e1 at time
        // 1 and e3 at time 3 for 0xaa, and t2 at time 2 for any other address. refreshHistory
        // succeeds, and the wallet fake supplies both accounts.
        val vm = TransactionViewModel(
            fake("observeWalletByAddress" to { a ->
                flowOf(if (a[0] == "0xaa") listOf(tx("e1", eth, 1), tx("e3", eth, 3)) else listOf(tx("t2", tron, 2)))
            }, "refreshHistory" to { _ -> Result.success(Unit) }),
            fake<WalletRepository>("observeAccounts" to { _ -> flowOf(listOf(eth, tron)) }),
            EthRpcClient(), SolanaRpcClient(), tronRpcClient,
        )
        // The merged list is sorted by timestamp, newest first: times 3, 2, 1 give e3, t2, e1,
        // which interleaves the two accounts rather than listing them one after the other.
        assertEquals(listOf("e3", "t2", "e1"), vm.uiState.value.transactions.map { it.hash })
    }
}
