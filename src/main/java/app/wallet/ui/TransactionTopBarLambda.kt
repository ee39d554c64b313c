package app.wallet.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.IconButton
import app.viewmodel.coroutines.TransactionUiState
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel

/**
 * Top app bar of the transaction list with a transparent background.
 */
class TransactionTopBarLambda(
    val onBack: () -> Unit,
    val viewModel: TransactionViewModel,
    val state: State<*>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @androidx.compose.runtime.Composable
    fun invoke() {
        TopAppBar(
            title = TransactionListLambdas.title,
            navigationIcon = { IconButton(onClick = onBack, content = TransactionListLambdas.navigationIcon) },
            actions = {
                IconButton(
                    onClick = TransactionViewModelAction(viewModel, 0),
                    enabled = !(state.value as TransactionUiState).isLoading && !(state.value as TransactionUiState).isRefreshing,
                    content = { ActionIconContent(state)() },
                )
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
        )
    }
}
