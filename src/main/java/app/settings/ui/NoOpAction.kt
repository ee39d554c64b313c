package app.settings.ui

// Callback that does nothing.
object NoOpAction {
    /**
     * The inferred type is () -> Unit, because the body evaluates to Unit.
     */
    val instance = { Unit }
}
