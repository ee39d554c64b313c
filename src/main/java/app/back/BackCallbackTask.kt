package app.back

// Dispatches a back press, or clears the active callback when the gesture is cancelled (mode 1)

internal class BackCallbackTask(
    val state: HomeState,
    val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            1 -> {
                if (state.activeCallback == null) {
                    state.callbacks
                        .lastOrNull { callback -> callback.enabled }
                }
                // Cleared on cancel so the next gesture start picks its callback afresh.
                state.activeCallback = null
            }
            else -> state.onBackPressed()
        }
    }
}
