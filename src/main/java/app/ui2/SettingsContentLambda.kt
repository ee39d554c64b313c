/*
 * Holds four lambda bodies picked by kind. Kind 0 registers an activity result launcher and stores
 * it in a holder. Kind 1 lays out the network settings list. Kind 2 records a chosen network, and
 * every other kind handles the outcome of a PIN check. The same fields hold different types per
 * kind; state is declared as State but is written as a MutableState in kinds 2 and 3.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ui2

import activityresult.ResultRegistry
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import app.ui.composables.ListItemGetter
import composables.ListItemKey
import app.ui.composables.SendListItemContent
import contract.ResultContract
import app.ui.composables.IndexedItemLambda
import kotlin.jvm.internal.Lambda
import settings.NetworkHeaderLambda
import app.settings.ui.NetworksScreenKt
import app.settings.ui.SettingsComposableLambda
import app.ui.unlock.ComposeSectionLambda

// One class for several lambda bodies; kind selects which one runs.
class SettingsContentLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val model: Any?,
    @JvmField val stateHolder: Any?,
    @JvmField val state: State<*>,
    @JvmField val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Fixes kind to 1 and swaps the order of the last two arguments so that state and stateHolder
     * land in the slots the list layout reads.
     */
    constructor(
        first: ArrayList<*>,
        second: ArrayList<*>,
        model: SettingsViewModel,
        state: State<*>,
        stateHolder: MutableState<*>
    ) : this(first, second, model, stateHolder, state, 1)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val launcherHolder = first as LauncherHolder
                // Registers under the key held in model with the contract in stateHolder. The
                // result goes through a DelegatingListener over state, so it reaches whatever
                // callback state holds at that time.
                launcherHolder.launcher = (second as ResultRegistry).register(
                    model as String,
                    stateHolder as ResultContract,
                    DelegatingListener(state)
                )
                // The holder that now owns the launcher is returned inside DisposeAction with mode
                // 0.
                return DisposeAction(launcherHolder, 0)
            }
            1 -> {
                val scope = o as LazyListScope
                val mainnet = first as List<*>
                // Each network group adds a header with a stable string key and its rows only when
                // the group is non-empty. With two mainnet networks, no testnet networks and an
                // empty state list, this emits a header, two rows, the empty-state item and the
                // trailing item: five in all.
                if (mainnet.isNotEmpty()) {
                    scope.item(
                        key = "mainnet_header",
                        content = composableLambdaInstance(-810822159, true, ComposeSectionLambda(mainnet, 3))
                            as @Composable LazyItemScope.() -> Unit
                    )
                    val mainnetKey = SettingsComposableLambda.mainnetKey
                    val viewModel = model as SettingsViewModel
                    scope.items(
                        mainnet.size,
                        if (mainnetKey != null) ListItemKey(mainnet, 1, mainnetKey) else null,
                        ListItemGetter(mainnet, 1),
                        composableLambdaInstance(-1091073711, true, IndexedItemLambda(4, mainnet, viewModel))
                            as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
                val testnet = second as List<*>
                if (testnet.isNotEmpty()) {
                    // The testnet header receives both lists, not only the testnet one.
                    scope.item(
                        key = "testnet_header",
                        content = composableLambdaInstance(1469737050, true, NetworkHeaderLambda(mainnet, testnet))
                            as @Composable LazyItemScope.() -> Unit
                    )
                    val testnetKey = SettingsComposableLambda.testnetKey
                    val viewModel = model as SettingsViewModel
                    scope.items(
                        testnet.size,
                        if (testnetKey != null) ListItemKey(testnet, 2, testnetKey) else null,
                        ListItemGetter(testnet, 2),
                        composableLambdaInstance(-1091073711, true, SendListItemContent(3, mainnet, viewModel, testnet))
                            as @Composable LazyItemScope.(Int) -> Unit
                    )
                }
                // The empty-state item depends on the list in state, not on the two lists passed
                // in, and it uses stateHolder for its content.
                if ((state.value as List<*>).isEmpty()) {
                    scope.item(
                        content = composableLambdaInstance(-997731207, true,
                            ComposeSectionLambda(stateHolder as MutableState<*>, 4))
                            as @Composable LazyItemScope.() -> Unit
                    )
                }
                // The trailing item is always added last, even when both lists are empty.
                scope.item(content = NetworksScreenKt.trailingItem)
                return Unit
            }
            2 -> {
                // Stores the chosen network, sets second to false and model to true, clears the
                // text in stateHolder and resets state to null.
                val network = o as Network
                (first as MutableState<Network>).value = network
                (second as MutableState<Boolean>).value = false
                (model as MutableState<Boolean>).value = true
                (stateHolder as MutableState<String>).value = ""
                (state as MutableState<Any?>).value = null
                return Unit
            }
            else -> {
                val success = o as Boolean
                (second as MutableState<Boolean>).value = false
                if (success) {
                    (model as MutableState<Boolean>).value = false
                    (stateHolder as MutableState<String>).value = ""
                    (first as () -> Any?).invoke()
                } else {
                    (state as MutableState<String>).value = "Invalid PIN"
                }
                return Unit
            }
        }
    }
}
