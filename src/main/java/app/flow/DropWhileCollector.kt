/*
 * Discards values while predicate returns true. At the first value it rejects, passedFlag is set,
 * and that value and every later one go downstream untested.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class DropWhileCollector(
    val passedFlag: kotlin.jvm.internal.Ref.BooleanRef,
    val downstream: FlowCollector<Any?>,
    val predicate: suspend (Any?) -> Boolean,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (passedFlag.element) {
            downstream.emit(value)
            return
        }
        if (predicate.invoke(value)) return
        passedFlag.element = true
        downstream.emit(value)
    }
}
