package app.ui

import kotlinx.coroutines.CoroutineScope

/** The root's launch effect: runs the given block once (WalletScreens.WalletApp). */
internal class RunBlockSuspend(private val block: () -> Unit) : suspend (CoroutineScope) -> Unit {
    /**
     * Calls block directly; despite suspend, it never actually suspends.
     */
    suspend fun run() = block()

    override suspend fun invoke(scope: CoroutineScope) = run()
}
