/*
 * Builds TransactionRepositoryImpl over a Room database and real chain and explorer clients. It
 * funds a fresh random Ethereum key with 2 ETH and signs and sends an EIP-1559 transfer of 0.5 ETH
 * from it. The transfer is stored as a pending row, the way the send screen records it, before
 * refreshHistory runs. The test then checks that only the send and the funding rows remain, send
 * first. It also checks that the funding row names the account as recipient, and that the send is
 * confirmed and carries the receipt's fee.
 */
package app.wallet.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.Eip1559Transaction
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumAddress
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.blockchain.solana.SolanaRpcClient
import com.welbetra.wallet.blockchain.solana.SolanaSigner
import com.welbetra.wallet.blockchain.tron.TronAddress
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.blockchain.tron.TronTransaction
import com.welbetra.wallet.blockchain.tron.TronscanClient
import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.KeystoreManager
import com.welbetra.wallet.di.WalletDatabase
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import java.math.BigInteger
import java.security.SecureRandom
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import wallet.market.data.DatabaseBuilders

/** The explorers' history stored for an account, against the local chain and explorer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransactionHistorySyncTest {
    /**
     * A new database for each test instance, closed in close().
     */
    private val db = DatabaseBuilders.create(ApplicationProvider.getApplicationContext(), WalletDatabase::class.java, "wallet_database").build()
    private val tronAddress = TronAddress(SHA256(), Keccak256(), Secp256k1(), Base58(SHA256()))
    private lateinit var rpc: EthRpcClient
    private lateinit var repository: TransactionRepositoryImpl

    // The clients are made once the servers are up: an OkHttp client reads the trust store when built.
    @Before
    fun up() {
        Stubs.start()
        rpc = EthRpcClient()
        repository = TransactionRepositoryImpl(
            db.transactionDao(), db.walletDao(), rpc, SolanaRpcClient(), TronRpcClient(tronAddress, TronTransaction(SHA256(), tronAddress)),
            EthereumSigner(Secp256k1(), Keccak256()), SolanaSigner(), TronSigner(Secp256k1(), SHA256()),
            EncryptionManager(ApplicationProvider.getApplicationContext(), KeystoreManager()), Bip39(SHA256()), EtherscanClient(), TronscanClient(),
        )
    }

    @After
    fun close() = db.close()

    @Test
    fun theExplorersRowsReplaceTheAppsPendingSendAndCarryTheAccountsAddress() = runBlocking {
        // A random key gives an address with nonce 0 and no earlier history. Stubs reuses servers
        // that are already running, so a fixed address could pick up rows from earlier runs and
        // break the exact two-row check.
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val wallet = EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(Secp256k1.publicKeyFromPrivate(key)))
        val toBytes = ByteArray(20).also { SecureRandom().nextBytes(it) }
        val to = EthereumAddress.toChecksumAddress(toBytes)
        // The funding transaction's hash, read from the admin JSON answer; it is expected as the
        // second stored row.
        val funding = JSONObject(Stubs.admin("fund", "eth", wallet, "2")).getString("hash")
        // Half an ether: 10^18 / 2 = 500,000,000,000,000,000 wei.
        val half = BigInteger.TEN.pow(18).divide(BigInteger.TWO)
        val fees = rpc.getEip1559GasEstimation()
        // Chain id 1, the pending nonce, the node's fee estimate and empty call data.
        val tx = Eip1559Transaction(1, rpc.getPendingNonce(wallet), fees.maxPriorityFeePerGas!!, fees.maxFeePerGas!!,
            fees.gasLimit, toBytes, half, ByteArray(0))
        val hash = rpc.sendRawTransaction(EthereumSigner.signEip1559(tx, key).rawTransactionHex())
        // The receipt supplies the gasUsed and effectiveGasPrice that the last assertion expects
        // as the stored fee.
        val receipt = rpc.waitForReceipt(hash)
        // The app's own send is stored pending, with no fee, as the send screen records it.
        repository.saveTransaction(Transaction.createPending(hash, wallet, to, half, Token.native(Network.ETHEREUM, Balance.zero("ETH", 18)), Network.ETHEREUM))

        assertTrue(repository.refreshHistory(wallet, Network.ETHEREUM).isSuccess)
        val stored = repository.observeWalletByAddress(wallet, Network.ETHEREUM).first()
        // Exactly two ids, so the explorer's row for the send replaced the pending row with the
        // same hash instead of adding a second one.
        assertEquals(listOf(hash, funding), stored.map { it.id })
        // The funding row is an incoming one, and it carries the account's address as toAddress.
        assertEquals(wallet, stored[1].toAddress)
        assertEquals(TransactionStatus.CONFIRMED, stored[0].status)
        // The pending row had no fee, so this one comes from the refresh: for example, 21,000 gas
        // × 2 gwei = 42,000 gwei.
        assertEquals(BigInteger.valueOf(receipt.gasUsed).multiply(receipt.effectiveGasPrice), stored[0].gasFee!!.estimatedFee)
    }
}
