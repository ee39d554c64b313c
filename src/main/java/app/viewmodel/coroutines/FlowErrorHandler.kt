package app.viewmodel.coroutines

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits nothing to the collector, so downstream gets no fallback value.
 */
class FlowErrorHandler(val kind: Int) {
    // Errors from the upstream flow are ignored; the flow then simply completes
    suspend fun <T> handle(collector: FlowCollector<T>, e: Throwable) {
    }
}
