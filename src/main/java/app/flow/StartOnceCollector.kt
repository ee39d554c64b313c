package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class StartOnceCollector(
    val passedFlag: kotlin.jvm.internal.Ref.BooleanRef,
    val downstream: FlowCollector<SharingCommand>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        emitStartOnce(value)
    }
    suspend fun emitStartOnce(value: Int) {
        // --- Emit START once, on the first positive count ---
        if (value <= 0) return
        if (passedFlag.element) {
            // start token was already emitted; ignore
            return
        }
        // The flag is set before emitting, so an emit that re-enters during downstream.emit cannot
        // send START a second time.
        passedFlag.element = true
        downstream.emit(SharingCommand.START)
    }
}
