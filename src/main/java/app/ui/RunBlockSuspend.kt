package app.ui

internal class RunBlockSuspend(private val block: () -> Unit) {
    /**
     * Calls block directly; despite suspend, it never actually suspends.
     */
    suspend fun run() = block()
}
