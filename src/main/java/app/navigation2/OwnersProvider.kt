/*
 * Keeps a SaveableStateHolder and a content lambda and, when invoked during composition, passes
 * both to OwnersContent. This turns the call into a value that can be stored and run later.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import wallet.market.data.OwnersContent

class OwnersProvider(
    private val holder: SaveableStateHolder,
    private val content: @Composable () -> Unit,
    private val flags: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> OwnersContent(holder, content)
            else -> OwnersContent(holder, content)
        }
    }
}
