/*
 * Runs EthRpcClient and EtherscanClient against the local servers that Stubs.start brings up
 * before each test, along a full transfer. A random key is funded through Stubs.admin, EIP-1559
 * fees are estimated, and the transaction is signed, sent and waited on for its receipt. Then both
 * balances and the explorer history are checked. The sender key and the recipient bytes are random
 * on each run.
 */
package com.welbetra.wallet.servers

import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.Eip1559Transaction
import com.welbetra.wallet.blockchain.ethereum.EthRpcClient
import com.welbetra.wallet.blockchain.ethereum.EthereumAddress
import com.welbetra.wallet.blockchain.ethereum.EthereumSigner
import com.welbetra.wallet.blockchain.ethereum.EtherscanClient
import com.welbetra.wallet.core.crypto.Secp256k1
import java.math.BigInteger
import java.security.SecureRandom
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ETH clients against the local chain (stubs/eth.js) and explorer (stubs/etherscan.js), by their own URLs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EthereumServersTest {
    @Before
    fun up() = Stubs.start()

    @Test
    fun fundedBalanceSignedTransferAndItsEtherscanHistory() = runBlocking {
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val from = EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(Secp256k1.publicKeyFromPrivate(key)))
        val to = ByteArray(20).also { SecureRandom().nextBytes(it) }
        val ether = BigInteger.TEN.pow(18)
        // The admin call returns JSON whose hash is the funding transaction, which the history
        // check expects as the older entry.
        val funding = JSONObject(Stubs.admin("fund", "eth", from, "2")).getString("hash")
        val rpc = EthRpcClient()
        // Funding "2" shows up as 2 × 10^18 wei.
        assertEquals(ether.multiply(BigInteger.TWO), rpc.getBalance(from))

        val fees = rpc.getEip1559GasEstimation()
        // Chain id 1, the pending nonce and the estimated fee caps, with a value of half an ether
        // and empty data.
        val tx = Eip1559Transaction(1, rpc.getPendingNonce(from), fees.maxPriorityFeePerGas!!, fees.maxFeePerGas!!,
            fees.gasLimit, to, ether.divide(BigInteger.TWO), ByteArray(0))
        val hash = rpc.sendRawTransaction(EthereumSigner.signEip1559(tx, key).rawTransactionHex())
        val receipt = rpc.waitForReceipt(hash)

        assertEquals(1, receipt.status)
        assertEquals(ether.divide(BigInteger.TWO), rpc.getBalance(EthereumAddress.toChecksumAddress(to)))
        // The fee is gasUsed × effectiveGasPrice. The sender keeps 2 − 0.5 = 1.5 ether minus that
        // fee, written as 3 × 10^18 / 2.
        val fee = BigInteger.valueOf(receipt.gasUsed).multiply(receipt.effectiveGasPrice)
        assertEquals(ether.multiply(BigInteger.valueOf(3)).divide(BigInteger.TWO).subtract(fee), rpc.getBalance(from))
        // Explorer history comes newest first: the transfer, then the funding.
        assertEquals(listOf(hash, funding), EtherscanClient().getTransactions(from).map { it.hash })
    }
}
