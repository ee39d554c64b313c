package app.viewmodel.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SettingsNetworkEnableLambda(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.SettingsViewModel,
    private val networkId: Int,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SettingsNetworkEnableLambda(viewModel, networkId, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SettingsNetworkEnableLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * There is no suspension point, so this runs to the end in one call and keeps no label.
     */
    override fun invokeSuspend(result: Result<Any?>): Any {
        result.getOrThrow()
        viewModel.networkConfigFlow.update { state ->
            val updated = state.networks.map {
                // This toggles rather than sets, so two calls with the same chainId restore the
                // original state. An unknown id changes nothing.
                if (it.chainId == networkId) it.copy(isEnabled = !it.isEnabled) else it
            }
            state.copy(networks = updated)
        }
        // This reads networkConfigFlow after the update above, so the count includes the toggle.
        viewModel.uiStateFlow.update { state ->
            state.copy(enabledNetworkCount = viewModel.networkConfigFlow.value.networks.count { it.isEnabled })
        }
        viewModel.getPrefs().edit()
            .putString("enabled_networks", viewModel.networkConfigFlow.value.networks.filter { it.isEnabled }.map { it.chainId }.joinToString(","))
            .apply()
        return Unit
    }
}
