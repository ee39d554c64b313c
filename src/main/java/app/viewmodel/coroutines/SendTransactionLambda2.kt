/*
 * Sends a Tron transfer. It converts the amount to integer base units, asks the view model's Tron
 * RPC client to build an unsigned transaction, signs it with the private key through TronSigner,
 * and broadcasts it. It returns the transaction id on success; a failed broadcast or a missing id
 * throws IllegalStateException.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.blockchain.tron.TronSigner
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope

class SendTransactionLambda2(
        private val amount: BigDecimal,
        private val decimals: Int,
        private val viewModel: SendViewModel,
        private val account: Account,
        private val recipient: String,
        private val memo: String,
        private val privateKey: ByteArray
) : suspend (CoroutineScope) -> String {
    /**
     * With decimals 6, an amount of 1.5 becomes 1500000. toBigInteger drops any fraction smaller
     * than one unit, and toLong keeps only the low 64 bits if the value is larger than a Long can
     * hold.
     */
    override suspend operator fun invoke(scope: CoroutineScope): String {
        // Scale the amount to the token's smallest unit
        val sunAmount = amount.multiply(BigDecimal.TEN.pow(decimals)).toBigInteger().toLong()

        // 1. Create Transaction
        val unsignedTx =
                viewModel.tronRpcClient.createTransaction(
                        ownerAddress = account.address,
                        toAddress = recipient,
                        amountSun = sunAmount,
                        networkUrl = memo
                )

        // 2. Sign
        val signedTx = TronSigner.signTransaction(unsignedTx, privateKey)

        // 3. Broadcast
        val result = viewModel.tronRpcClient.broadcastTransaction(signedTx, memo)

        if (result.success) {
            return result.txId ?: throw IllegalStateException("Transaction ID not returned")
        } else {
            throw IllegalStateException("Transaction broadcast failed: ${result.errorMessage}")
        }
    }
}
