package app.back

// Handles back gesture start (mode 0) and progress (other modes)

internal class BackEventHandler(
    val state: HomeState,
    val mode: Int
) : (BackEvent) -> Unit {
    override fun invoke(event: BackEvent) {
        when (mode) {
            0 -> {
                // Latest enabled callback wins; stays null when none is enabled, so progress
                // events repeat the lookup.
                state.activeCallback = state.callbacks
                    .lastOrNull { callback -> callback.enabled }
            }
            else -> {
                // The callback is only resolved here; nothing is forwarded to it
                val callback = state.activeCallback
                    ?: state.callbacks.lastOrNull { candidate -> candidate.enabled }
            }
        }
    }
}
