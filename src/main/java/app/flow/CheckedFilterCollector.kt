/*
 * Passes each value that satisfies predicate on to downstream, and throws a_2, built from this
 * collector, at the first value that fails.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import w3.a_2

class CheckedFilterCollector(
    val predicate: suspend (Any?) -> Boolean,
    val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (predicate.invoke(value)) {
            downstream.emit(value)
        } else {
            throw a_2(this)
        }
    }
}
