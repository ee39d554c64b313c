/*
 * Sends a TRC-20 token transfer on Tron. The transfer(address,uint256) call data is encoded here,
 * and the node builds the unsigned transaction through triggerSmartContract. The transaction is
 * then signed locally with the given private key and broadcast, each step using the previous
 * step's output. The result is the transaction id, or an IllegalStateException is thrown.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.blockchain.tron.TronAddressUtils
import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import java.math.BigDecimal

internal fun sendTokenTrc20(
    viewModel: SendViewModel,
    account: Account,
    toAddress: String,
    contractAddress: String,
    amount: BigDecimal,
    decimals: Int,
    nodeUrl: String,
    privateKey: ByteArray
): String {
    // 1. Convert amount to smallest unit
    val multiplier = BigDecimal.TEN.pow(decimals)
    // toBigInteger drops digits finer than the token allows: 1.2345678 with 6 decimals becomes
    // 1234567.
    val amountSmallest = amount.multiply(multiplier).toBigInteger()

    // 2. Encode ABI parameters
    val paddedAddress = TronAddressUtils.toRawBytes(toAddress).joinToString("") { "%02x".format(it) }.padStart(64, '0')
    // Each argument fills one 32-byte word of 64 hex characters, padded on the left with zeros:
    // 1000000 encodes as f4240 after 59 zeros.
    val paddedAmount = amountSmallest.toString(16).padStart(64, '0')
    val parameter = paddedAddress + paddedAmount

    // 3. Trigger smart contract
    val unsignedTx = viewModel.tronRpcClient.triggerSmartContract(
        ownerAddress = account.address,
        contractAddress = contractAddress,
        functionSelector = "transfer(address,uint256)",
        parameter = parameter,
        feeLimit = 100_000_000L, // 100 TRX fee limit
        networkUrl = nodeUrl
    )

    // 4. Sign transaction
    val signedTx = TronSigner.signTransaction(unsignedTx, privateKey)

    // 5. Broadcast
    val result = viewModel.tronRpcClient.broadcastTransaction(signedTx, nodeUrl)

    if (result.success) {
        return result.txId ?: throw IllegalStateException("Transaction ID not returned")
    } else {
        throw IllegalStateException("Transaction broadcast failed: ${result.errorMessage}")
    }
}
