/*
 * Turns the add-network form into a NetworkConfig inside a launched coroutine and reports the
 * outcome through shared Compose state. The submitting flag is raised and any old error cleared
 * first, then the trimmed fields are parsed and passed to the callback; success is flagged only
 * after the callback returns, while any exception becomes an error message.
 */
package app.wallet.ui

import androidx.compose.runtime.MutableState
import app.back.NetworkConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit action of the add-network screen: builds a [NetworkConfig] from the form fields
 * and passes it on.
 */
class SubmitNetworkLambda(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val onValidated: (NetworkConfig) -> Unit,
    private val isSubmitting: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val nameState: MutableState<String>,
    private val rpcUrlState: MutableState<String>,
    private val chainIdState: MutableState<String>,
    private val symbolState: MutableState<String>,
    private val explorerUrlState: MutableState<String>,
    private val isDefaultState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isSubmitting.value = true
            errorMessage.value = null

            try {
                val name = nameState.value.trim()
                val rpcUrl = rpcUrlState.value.trim()
                // A chain id that is not a whole number in Long range, such as "0x1" or "abc",
                // throws here and skips the callback.
                val chainId = chainIdState.value.trim().toLong()
                val symbol = symbolState.value.trim()
                val explorerUrl = explorerUrlState.value.trim()

                val network = NetworkConfig(
                    chainId = chainId,
                    name = name,
                    rpcUrl = rpcUrl,
                    symbol = symbol,
                    explorerUrl = if (explorerUrl.isBlank()) "" else explorerUrl,
                    isTestnet = isDefaultState.value
                )

                onValidated(network)
                successState.value = true

            } catch (e: Exception) {
                errorMessage.value = "Failed to validate network: ${e.message}"
            } finally {
                // Runs on both paths, so the button leaves its busy state even after a failure.
                isSubmitting.value = false
            }
        }
    }
}
