/*
 * Coroutine block that starts HomeItemLoader for one token and chain in the view model's scope
 * rather than the scope it runs in, so cancelling the caller leaves the load running.
 */
package app.ui.composables

import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.HomeItemLoader
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchTokenAction(
    private val viewModel: HomeViewModel,
    private val tokenId: String,
    private val chainId: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.viewModelScope.launch(block = HomeItemLoader(viewModel, tokenId, chainId))
    }
}
