/*
 * Builds the body of the send screen as one scrollable column of sections in a fixed order:
 * recipient, token selector, amount, selected token details, network fee and send button. Each
 * section reads uiState.value inside its own lambda, so it sees the newest SendState when it
 * recomposes. The view model, clipboard manager, focus manager and callbacks are only passed down
 * to the sections that use them.
 */
package app.ui.send

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.SendState
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

/**
 * Scaffold content of the send screen: the animated sections in a scrollable column.
 */
@Composable
fun SendScreenContent(
    onQueryChange: (String) -> Unit,
    uiState: State<SendState>,
    onSubmit: () -> Unit,
    sendViewModel: SendViewModel,
    clipboardManager: ClipboardManager,
    focusManager: FocusManager,
    onSendClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // Modifier order matters: Scaffold padding is applied before verticalScroll, so the scroll
    // area starts below the bars, and imePadding comes after it, so the content can scroll above
    // the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Top spacer
        Spacer(modifier = Modifier.height(8.dp))
        
        // The sections get rising indexes from 100 to 500 in the order they appear on screen.
        AnimatedSection(index = 100) {
            RecipientSection(uiState = uiState.value, onQueryChange = onQueryChange)
        }
        
        // Only the token selector gets the clipboard manager, the focus manager and onSubmit.
        AnimatedSection(index = 200) {
            TokenSelectorSection(
                uiState = uiState.value,
                sendViewModel = sendViewModel,
                clipboardManager = clipboardManager,
                focusManager = focusManager,
                onSubmit = onSubmit
            )
        }

        AnimatedSection(index = 300) {
            AmountSection(uiState = uiState.value, sendViewModel = sendViewModel)
        }

        // Shown only once a token is selected
        val selectedToken = uiState.value.selectedToken
        // A local val is used because the compiler cannot smart-cast uiState.value.selectedToken
        // to non-null, since it is read through State.
        if (selectedToken != null) {
            AnimatedSection(index = 400) {
                SelectedTokenInfo(token = selectedToken)
            }
        }
        
        // The fee row shows only while networkFee is non-empty, fading in with expansion and out
        // with shrinking, each fade lasting 300 ms.
        AnimatedVisibility(
            visible = uiState.value.networkFee.isNotEmpty(),
            enter = fadeIn(tween(300)) + expandVertically(),
            exit = fadeOut(tween(300)) + shrinkVertically()
        ) {
            NetworkFeeRow(uiState = uiState.value)
        }
        
        // Push send button to bottom
        Spacer(modifier = Modifier.weight(1f))
        
        AnimatedSection(index = 500) {
            // The send button gets both the view model and onSendClick, so pressing it can go
            // through either one.
            SendButtonSection(uiState = uiState.value, sendViewModel = sendViewModel, onSendClick = onSendClick)
        }
        
        // Bottom spacer
        Spacer(modifier = Modifier.height(24.dp))
    }
}
