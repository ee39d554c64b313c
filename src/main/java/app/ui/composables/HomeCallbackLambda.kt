/*
 * Routes a two-argument callback by mode either to adding a token or to showing a token removal
 * snackbar, casting the untyped arguments and target to the types each mode expects.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import app.viewmodel.coroutines.AddTokenLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback that either adds a token by contract address or reports the result of a token action, chosen by [mode].
 */
internal class HomeCallbackLambda(
    private val mode: Int,
    private val screenScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val loadingState: MutableState<*>,
    private val target: Any,
) : Function2<Any?, Any?, Unit> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        when (mode) {
            // Mode 0 needs p1 as a String, p2 as an Int and target as a HomeViewModel, or a cast
            // throws ClassCastException; the add runs in viewModelScope and its result callback
            // returns to screenScope to show the snackbar and clear the loading flag.
            0 ->
                (target as HomeViewModel).viewModelScope.launch(
                    block = AddTokenLambda(p2 as Int, { added, message -> screenScope.launch(block = ShowTokenSnackbarAction(added, snackbarHostState, message, loadingState as MutableState<Boolean>)) }, target, p1 as String),
                )
            else ->
                screenScope.launch(
                    block = { RemoveTokenSnackbar(p1 as Boolean, snackbarHostState, target as TokenUiModel, p2 as String?, loadingState as MutableState<TokenUiModel?>) },
                )
        }
    }
}
