/*
 * Filters each emitted batch of transaction entities to one network's chain, pages it, maps it to
 * domain transactions and re-emits it downstream.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction
import kotlinx.coroutines.flow.FlowCollector

@Suppress("UnnecessaryVariable")
class ChainTransactionsCollector(private val downstream: FlowCollector<List<Transaction>>, private val offset: Int, private val limit: Int, private val network: Network) : FlowCollector<List<TransactionEntity>> {
    override suspend fun emit(value: List<TransactionEntity>) {
        // Paging counts only matching entries: offset 10 with limit 5 yields matches 11 to 15, or
        // an empty list.
        val mapped = value
            .filter { tx ->
                val tx = tx
                tx.networkChainId == network.chainId
            }
            .drop(offset)
            .take(limit)
            .map { TransactionMapper.toTransaction(it) }

        downstream.emit(mapped)
    }
}
