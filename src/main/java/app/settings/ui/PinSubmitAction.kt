/*
 * Checks the entered PIN, turns on loading and requests a private key export for the chosen
 * network. The answer goes to a kind-0 PinSettingsLambda.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel


import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class PinSubmitAction(
    private val viewModel: SettingsViewModel,
    private val pinState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val networkState: MutableState<Network?>,
    private val successState: MutableState<String>,
    private val errorMessageState: MutableState<Boolean>,
    private val dismissState: MutableState<Boolean>
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        // A PIN shorter than four characters, such as "123", only sets the error text, and loading
        // never starts.
        if ((pinState as State<String>).value.length < 4) {
            errorState.value = "PIN must be at least 4 digits"
            return
        }
        loadingState.value = true
        val value = pinState.value
        val value2 = networkState.value!!
        // Argument order sets the roles: loadingState is cleared on any outcome, successState
        // receives the key, dismissState turns true and errorState gets the failure text.
        val onResult = PinSettingsLambda(
            loadingState,
            successState,
            errorMessageState,
            pinState,
            dismissState,
            errorState,
            0
        )
        // A null key is turned into a failure, which then shows the PIN error.
        viewModel.exportPrivateKey(value2, value) { key ->
            onResult(if (key != null) Result.success(key) else Result.failure(IllegalArgumentException("Invalid PIN")))
        }
    }
}
