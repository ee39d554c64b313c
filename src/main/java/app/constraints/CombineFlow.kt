/*
 * Builds a flow whose behaviour is chosen by mode. Mode 0 combines an array of flows and, for each
 * combination, emits the first value that is not NavigationItem. Mode 1 emits the stored target
 * once. Mode 2, which the secondary constructor always selects, runs a suspend block against a
 * fresh flow builder feeding the collector.
 */
package app.constraints

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.flow

internal class CombineFlow(
    val target: Any,
    val mode: Int
) : Flow<Any?> {
    constructor(block: suspend (FlowCollector<Any?>) -> Unit) : this(target = block, mode = 2)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> {
                val flows = target as Array<Flow<PoolThreadFactory>>
                val transform = ViewModelErrorHandler(mode = 0)
                combineTransform<PoolThreadFactory, Any?>(*flows) { values ->
                    transform.combine(this, values)
                }.collect(collector)
            }
            1 -> collector.emit(target)
            else -> {
                val block = target as suspend (FlowCollector<Any?>) -> Unit
                // Runs the block through a safe collector
                flow<Any?> { block(this) }.collect(collector)
            }
        }
    }
}
