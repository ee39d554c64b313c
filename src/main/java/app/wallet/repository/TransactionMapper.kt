/*
 * Converts a stored TransactionEntity into a domain Transaction in a single stateless call. The
 * network resolved from the entity's chain id feeds the token, the native coin's decimals and the
 * gas fee. A token contract address yields a token built from the stored symbol and decimals;
 * without one, the network's native coin is used. Stored status and type enums are translated to
 * their domain counterparts, with several stored values folded onto one.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.TransactionStatus
import com.welbetra.wallet.data.model.TransactionType
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.GasFee
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token
import com.welbetra.wallet.domain.model.Transaction
import java.math.BigInteger

/**
 * Mapper from the TransactionEntity data model to the Transaction domain model.
 */
object TransactionMapper {
    
    /**
     * Builds every field directly from the entity; value, gasLimit and gasPrice are parsed with
     * BigInteger(String), which throws NumberFormatException if the stored text is not a base-10
     * integer.
     */
    fun toTransaction(entity: TransactionEntity): Transaction {
        // Unknown chain ids fall back to Ethereum
        val network = Network.fromChainId(entity.networkChainId) ?: Network.ETHEREUM
        return Transaction(
            id = entity.hash,
            fromAddress = entity.fromAddress,
            toAddress = entity.toAddress,
            amount = BigInteger(entity.value),
            token = entity.tokenContractAddress?.let { address ->
                Token(
                    contractAddress = address,
                    symbol = entity.tokenSymbol ?: "TOKEN",
                    name = entity.tokenSymbol ?: "Token",
                    decimals = entity.tokenDecimals ?: 18,
                    balance = Balance.zero(
                        entity.tokenSymbol ?: "TOKEN",
                        entity.tokenDecimals ?: 18
                    ),
                    network = network,
                    isNative = false
                )
            } ?: Token.native(
                network = network,
                balance = Balance.zero(
                    network.symbol,
                    when (network) {
                        // This when has no else branch, so adding a Network value stops
                        // compilation here until its native decimals are given.
                        Network.ETHEREUM -> 18
                        Network.SOLANA -> 9
                        Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> 6
                    }
                )
            ),
            network = network,
            status = when (entity.status) {
                TransactionStatus.PENDING -> com.welbetra.wallet.domain.model.TransactionStatus.PENDING
                TransactionStatus.CONFIRMED -> com.welbetra.wallet.domain.model.TransactionStatus.CONFIRMED
                TransactionStatus.FAILED -> com.welbetra.wallet.domain.model.TransactionStatus.FAILED
                // Dropped and replaced transactions both become CANCELLED, so the domain model
                // cannot tell them apart.
                TransactionStatus.DROPPED, TransactionStatus.REPLACED -> com.welbetra.wallet.domain.model.TransactionStatus.CANCELLED
            },
            type = when (entity.transactionType) {
                // Plain and token transfers both map to SEND, and the else branch also sends any
                // other stored type to SEND.
                TransactionType.TRANSFER, TransactionType.TOKEN_TRANSFER -> com.welbetra.wallet.domain.model.TransactionType.SEND
                TransactionType.CONTRACT_CALL -> com.welbetra.wallet.domain.model.TransactionType.CONTRACT_INTERACTION
                TransactionType.SWAP -> com.welbetra.wallet.domain.model.TransactionType.SWAP
                TransactionType.APPROVAL -> com.welbetra.wallet.domain.model.TransactionType.APPROVAL
                else -> com.welbetra.wallet.domain.model.TransactionType.SEND
            },
            timestamp = entity.timestamp,
            blockNumber = entity.blockNumber,
            gasFee = if (entity.gasPrice != null && entity.gasLimit != null) {
                // A gas fee is built only when both gasPrice and gasLimit are stored; if either is
                // null the fee is null.
                GasFee.legacy(
                    gasLimit = BigInteger(entity.gasLimit),
                    gasPrice = BigInteger(entity.gasPrice),
                    network = network
                )
            } else null,
            nonce = entity.nonce
        )
    }
}
