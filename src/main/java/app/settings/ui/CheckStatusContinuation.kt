package app.settings.ui

/**
 * Result callback of the biometric switch. The switch shows the view model's state, which the
 * toggle updates itself, so the result needs no further handling.
 */
object CheckStatusContinuation {
    val instance: (Boolean) -> Unit = {}
}
