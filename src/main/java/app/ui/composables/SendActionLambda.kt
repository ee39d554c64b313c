/*
 * Packs several screen actions into one no-argument function, where kind picks the branch and
 * decides how the three untyped slots are read. Each secondary constructor fixes a kind and puts
 * its arguments into the slots in its own order. Kind 0 returns a filtered and sorted token list.
 * The other kinds act on Compose state, the clipboard, a view model or a share intent, and return
 * Unit.
 */
package app.ui.composables

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import app.wallet.model.TokenUiModel as Token
import app.sorting.SortComparator as TokenComparator
import app.viewmodel.coroutines.ReceiveUiState
import app.viewmodel.coroutines.HomeUiState as TokenListUiState

/**
 * Kind 3 has no secondary constructor, so callers pass the view model, the token and a callback
 * straight to this one.
 */
class SendActionLambda(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) :
    Function0<Any> {
    /**
     * Kind 2 stores the amount in first, the context in second and the receive state in third.
     */
    constructor(context: Context, amount: MutableState<*>, receiveState: State<*>) : this(amount, context, receiveState, 2)

    /**
     * Kind 0 stores sortOrder in second and tokensState in third, the reverse of the argument
     * order.
     */
    constructor(query: MutableState<*>, tokensState: State<*>, sortOrder: MutableState<*>) : this(query, sortOrder, tokensState, 0)

    constructor(copied: MutableState<*>, clipboard: ClipboardManager, text: String) : this(copied, clipboard, text, 4)

    /**
     * Kind 1 stores position in first, selection in second and cells in third.
     */
    constructor(cells: SnapshotStateList<*>, position: MutableState<*>, selection: MutableState<*>) : this(position, selection, cells, 1)

    override fun invoke(): Any {
        // Any kind not handled below falls to the last branch. It sets first to false, second to
        // an empty string and third to null.
        when (kind) {
            0 -> {
                // Filters tokens by the search query, then sorts them by the chosen order.
                val query = this.first as MutableState<String>
                val tokens = (this.third as State<TokenListUiState>).value.tokens
                // A blank query, even one made only of spaces, keeps every token. Otherwise a
                // token stays when its symbol, name or contract address contains the query,
                // ignoring case, so "ab" matches the name "Abc".
                val filtered = if (query.value.isBlank()) tokens else tokens.filter { token -> token.symbol.contains(query.value, ignoreCase = true) || token.name.contains(query.value, ignoreCase = true) || token.contractAddress.contains(query.value, ignoreCase = true) }
                // Each SortOption position maps to one comparator mode code. The list returned
                // here is the only result of invoke that is not Unit.
                return when ((this.second as MutableState<SortOption>).value.ordinal) {
                    0 -> filtered.sortedWith(TokenComparator(5))
                    1 -> filtered.sortedWith(TokenComparator(2))
                    2 -> filtered.sortedWith(TokenComparator(3))
                    3 -> filtered.sortedWith(TokenComparator(6))
                    4 -> filtered.sortedWith(TokenComparator(7))
                    5 -> filtered.sortedWith(TokenComparator(4))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            4 -> { (this.second as ClipboardManager).setText(AnnotatedString(this.third as String)); (this.first as MutableState<Boolean>).value = true }
            // The token is selected on the view model before the callback runs.
            3 -> { (this.first as SendViewModel).selectToken(this.second as Token); (this.third as () -> Unit)() }
            // The amount and symbol part is left out when the amount is empty, and a missing
            // network drops the symbol and says "wallet" instead. For example, amount "5" on
            // network N with symbol X gives "Send 5 X to my N address:" followed by the address on
            // a new line.
            2 -> { val amtStr = (this.first as State<String>).value; val state = (this.third as State<ReceiveUiState>).value; val msg = buildString { append("Send "); if (amtStr.isNotEmpty()) append("$amtStr ${state.selectedNetwork?.symbol ?: ""} "); append("to my ${state.selectedNetwork?.name ?: "wallet"} address:\n"); append(state.address) }; (this.second as Context).startActivity(Intent.createChooser(Intent("android.intent.action.SEND").apply { type = "text/plain"; putExtra("android.intent.extra.TEXT", msg) }, "Share address")) }
            // Cells are cleared in place, so the list keeps its size. Then position is reset to 0
            // and selection to null.
            1 -> { (this.third as SnapshotStateList<Any?>).let { cells -> for (i in cells.indices) cells[i] = null }; (this.first as MutableState<Int>).value = 0; (this.second as MutableState<Any?>).value = null }
            else -> { (this.first as MutableState<Boolean>).value = false; (this.second as MutableState<String>).value = ""; (this.third as MutableState<Any?>).value = null }
        }
        return Unit
    }
}
