/*
 * Converts a domain Transaction into a TransactionEntity, inserts it through transactionDao, and
 * reports the outcome as a Result. Domain status and type enums are translated into the data-layer
 * enums, and token fields are copied onto the row.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import com.welbetra.wallet.domain.model.TransactionType
import kotlin.Result

/**
 * Maps a domain transaction to its entity and stores it.
 */
internal suspend inline fun TransactionRepositoryImpl.saveTransaction(self: TransactionRepositoryImpl, transaction: Transaction): Result<Unit> = try {
            // The entity is stored with accountId 0. Amounts and gas values are kept as strings,
            // and gas fields stay null when there is no gas fee.
            val entity = TransactionEntity(
                hash = transaction.id,
                accountId = 0L,
                networkChainId = transaction.network.chainId,
                fromAddress = transaction.fromAddress,
                toAddress = transaction.toAddress,
                value = transaction.amount.toString(),
                gasPrice = transaction.gasFee?.gasPrice?.toString(),
                gasLimit = transaction.gasFee?.gasLimit?.toString(),
                nonce = transaction.nonce,
                status = when (transaction.status) {
                    // With no else branch, this when must cover every domain TransactionStatus
                    // value, so adding a status needs a branch here.
                    TransactionStatus.PENDING -> com.welbetra.wallet.data.model.TransactionStatus.PENDING
                    TransactionStatus.CONFIRMED -> com.welbetra.wallet.data.model.TransactionStatus.CONFIRMED
                    TransactionStatus.FAILED -> com.welbetra.wallet.data.model.TransactionStatus.FAILED
                    // This is the only status whose name changes: CANCELLED is stored as DROPPED.
                    TransactionStatus.CANCELLED -> com.welbetra.wallet.data.model.TransactionStatus.DROPPED
                },
                timestamp = transaction.timestamp,
                blockNumber = transaction.blockNumber,
                transactionType = when (transaction.type) {
                    // SEND and RECEIVE both become TRANSFER, so transactionType does not keep the
                    // direction; only fromAddress and toAddress still show it.
                    TransactionType.SEND, TransactionType.RECEIVE -> com.welbetra.wallet.data.model.TransactionType.TRANSFER
                    TransactionType.SWAP -> com.welbetra.wallet.data.model.TransactionType.SWAP
                    TransactionType.APPROVAL -> com.welbetra.wallet.data.model.TransactionType.APPROVAL
                    // CONTRACT_INTERACTION becomes CONTRACT_CALL, and any type not listed here
                    // falls through to TRANSFER.
                    TransactionType.CONTRACT_INTERACTION -> com.welbetra.wallet.data.model.TransactionType.CONTRACT_CALL
                    else -> com.welbetra.wallet.data.model.TransactionType.TRANSFER
                },
                tokenContractAddress = transaction.token.contractAddress,
                tokenSymbol = transaction.token.symbol,
                tokenDecimals = transaction.token.decimals
            )
            
            // An exception from building the entity or from the insert is caught below and
            // returned as Result.failure; success carries Unit.
            transactionDao.insert(entity)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
