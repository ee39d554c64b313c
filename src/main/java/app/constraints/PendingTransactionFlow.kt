/*
 * Collects values in one of two roles chosen by mode. Mode 0 forwards each value to a constraints
 * listener, together with the WorkSpec held in extra. Other modes keep only pending transaction
 * entities on the chain of the Network held in extra, map them to transactions, and emit the list
 * to the target collector.
 */
package app.constraints

import androidx.work.impl.model.WorkSpec
import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.TransactionStatus
import com.welbetra.wallet.domain.model.Network
import app.wallet.repository.TransactionMapper
import kotlinx.coroutines.flow.FlowCollector

internal class PendingTransactionFlow(
    val mode: Int,
    val target: Any,
    val extra: Any? = null
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> (target as ConstraintsListener).onConstraintsChanged(extra as WorkSpec, value as PoolThreadFactory)
            else -> {
                val entities = value as List<TransactionEntity>
                // When no entity matches, an empty list is still emitted downstream.
                val transactions = entities
                    .filter { entity ->
                        entity.networkChainId == (extra as Network).chainId &&
                                entity.status == TransactionStatus.PENDING
                    }
                    .map(TransactionMapper::toTransaction)
                (target as FlowCollector<Any?>).emit(transactions)
            }
        }
    }
}
