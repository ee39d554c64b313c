/*
 * Runs wallet creation through OnboardingPinHandler the way the PIN screen does. The first call
 * takes the PIN, the second the confirmation, and a match makes OnboardingViewModel generate a
 * phrase, encrypt it and store the wallet. The view model sits on a real WalletRepositoryImpl over
 * a freshly built database, real chain clients and EncryptionManager. The PriceFeedService proxy
 * throws on every call. Errors come back through the MutableState handed to the handler; results
 * come back through uiState and mnemonicWords.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import app.coingecko.PriceFeedService
import app.navigation.OnboardingPinHandler
import app.viewmodel.coroutines.LoadingState
import app.viewmodel.coroutines.SuccessState
import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.mnemonic.MnemonicValidator
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.di.WalletDatabase
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import onboarding2.CreateWalletMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.android.AndroidKeyStoreStandIn
import usecase.CreateWalletUseCase
import usecase.ImportWalletUseCase
import wallet.market.data.DatabaseBuilders

/** Creating a wallet at the PIN step: the two PINs must match, the phrase is generated and kept encrypted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnboardingViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: WalletDatabase
    private lateinit var encryption: EncryptionManager
    private lateinit var repository: WalletRepositoryImpl
    private lateinit var vm: OnboardingViewModel
    /**
     * A single Bip39 instance is passed to the repository, the view model and MnemonicValidator,
     * so the test validates the phrase with the same instance that generated it.
     */
    private val bip39 = Bip39(SHA256())

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // The database is built without the seed callback or migrations; these tests only write
        // the wallet and read it back through walletDao.
        db = DatabaseBuilders.create(context, WalletDatabase::class.java, "wallet_database").build()
        encryption = EncryptionManager(context, KeystoreManager())
        val tronAddress = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
        // Every price call throws UnsupportedOperationException, yet the create test still expects
        // success.
        val prices = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PriceFeedService::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as PriceFeedService
        repository = WalletRepositoryImpl(db.walletDao(), EthRpcClient(), SolanaRpcClient(), TronRpcClient(tronAddress, TronTransaction(SHA256(), tronAddress)),
            prices, encryption, bip39, context.getSharedPreferences("wallet_prefs", Context.MODE_PRIVATE))
        vm = OnboardingViewModel(CreateWalletUseCase(), ImportWalletUseCase(repository), repository, bip39, MnemonicValidator(bip39), encryption)
    }

    @After
    fun close() = db.close()

    /**
     * Returns the message the handler wrote, or null when the pair of PINs was accepted.
     */
    private fun enterPins(first: String, confirmation: String): String? {
        val error = mutableStateOf<String?>(null)
        // CREATE mode selects wallet creation, and error is the state the handler writes any
        // message into.
        val handler = OnboardingPinHandler(vm, false, false, mutableStateOf(CreateWalletMode.CREATE), error)
        handler(first)
        handler(confirmation)
        // Waits for up to 200 rounds. While uiState is LoadingState, a round sleeps 20 ms so
        // background work can advance, for at most about 4 s of sleep. Every round also runs the
        // main-looper tasks that Robolectric holds until idle() is called.
        repeat(200) {
            if (vm.uiState.value is LoadingState) Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return error.value
    }

    @Test
    fun mismatchedPinsAreRefused() {
        assertEquals("PINs don't match. Please try again.", enterPins("123456", "654321"))
        // A refused pair stores nothing, so no wallet is reported as created.
        assertFalse(encryption.isWalletCreated())
    }

    @Test
    fun createGeneratesThePhraseAndStoresItEncrypted() {
        assertEquals(null, enterPins("123456", "123456"))
        assertEquals(SuccessState.INSTANCE, vm.uiState.value)
        val phrase = vm.mnemonicWords.value.joinToString(" ")
        // Twelve words are generated, and the joined phrase passes validateMnemonic.
        assertEquals(12, vm.mnemonicWords.value.size)
        assertTrue(bip39.validateMnemonic(phrase))
        assertTrue(encryption.isWalletCreated())
        // The onboarding PIN is the one EncryptionManager verifies afterwards.
        assertTrue(encryption.verifyPin("123456"))
        runBlocking {
            // The stored mnemonic differs from the plain phrase, and decrypting it through the
            // repository with the PIN gives the phrase back.
            val stored = db.walletDao().observeActiveWalletWithActiveAccount().first()!!.wallet.encryptedMnemonic!!
            assertNotEquals(phrase, stored)
            assertEquals(phrase, repository.decryptMnemonic("123456").getOrThrow())
        }
    }
}
