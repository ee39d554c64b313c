package app.ui.send

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.navigation.SendPurpose
import app.viewmodel.coroutines.SendState
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.delay

// Send palette, readable on the dark background
val successColor = Color(0xFF00D9A5)
val errorColor = Color(0xFFFF6B6B)
val disabledColor = Color(0xFF6C6C7E)
val primaryColor = Color(0xFF6C5CE7)
val accentMint = Color(0xFF00CEC9)

object AddressStatusColors {
    val maxLabelColor = Color(0xFFA29BFE)
    val scanIconTint = Color(0xFFA29BFE)
}

/** The confirm screen's title and back icon. */
object SendIconContent {
    val INSTANCE = ConfirmTitleLambda
    val navigationIcon = BackIconLambda
}

/** The recipient field's trailing actions: paste, then scan. */
object IconButtonContents {
    val primaryActionIcon: @Composable () -> Unit = { Icon(Icons.Default.ContentPaste, contentDescription = "Paste") }
    val secondaryActionIcon = ScanQrIconLambda
}

/**
 * The one SendViewModel of the send flow, kept by the activity: send, select-token, confirm and
 * result read and write the same state.
 */
@Composable
internal fun sharedSendViewModel(): SendViewModel = hiltViewModel(LocalContext.current as ComponentActivity)

@Composable
fun SendScreen(
    onBackClick: () -> Unit,
    onSendClick: () -> Unit,
    onScanClick: () -> Unit,
    onSelectTokenClick: (SendPurpose) -> Unit,
    scannedAddress: String?,
    viewModel: SendViewModel = sharedSendViewModel()
) {
    val uiState = viewModel.uiState.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    val focusManager = LocalFocusManager.current
    val snackbarHostState = remember { SnackbarHostState() }
    // A scanned address fills the recipient
    LaunchedEffect(scannedAddress) { showMessageThenCallback(scannedAddress, viewModel) {} }
    SendErrorEffect(uiState, snackbarHostState, viewModel)
    Scaffold(
        topBar = TopAppBarLambda("Send", onBackClick),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        SendScreenContent(
            { purpose -> onSelectTokenClick(SendPurpose.valueOf(purpose)) },
            uiState,
            onScanClick,
            viewModel,
            clipboardManager,
            focusManager,
            onSendClick,
            paddingValues
        )
    }
}

/** Shows its content after [index] milliseconds, fading and rising in. */
@Composable
fun AnimatedSection(index: Int, content: @Composable () -> Unit) {
    var visible by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        delay(index.toLong())
        visible = true
    }
    AnimatedVisibility(visible = visible, enter = fadeIn() + slideInVertically { it / 4 }) { content() }
}

/** The token to send; picking another opens the token list. */
@Composable
fun RecipientSection(uiState: SendState, onQueryChange: (String) -> Unit) {
    PremiumTokenSelector(uiState.selectedToken) { onQueryChange(SendPurpose.SEND.name) }
}

/** The recipient's address: typed, pasted or scanned. */
@Composable
fun TokenSelectorSection(
    uiState: SendState,
    sendViewModel: SendViewModel,
    clipboardManager: ClipboardManager,
    focusManager: FocusManager,
    onSubmit: () -> Unit
) {
    PremiumAddressInput(
        address = uiState.recipientAddress,
        onAddressChange = SendInputHandler(sendViewModel, 0),
        isAddressValid = uiState.isAddressValid,
        addressError = uiState.addressError,
        network = uiState.networkName,
        onPaste = { clipboardManager.getText()?.text?.let { sendViewModel.onRecipientChanged(it.trim()) } },
        onScanQr = onSubmit,
        onImeAction = { focusManager.moveFocus(FocusDirection.Down) }
    )
}

@Composable
fun AmountSection(uiState: SendState, sendViewModel: SendViewModel) {
    PremiumAmountInput(
        amount = uiState.amount,
        onAmountChange = SendInputHandler(sendViewModel, 1),
        selectedToken = uiState.selectedToken,
        amountUsd = uiState.amountUsd,
        amountError = uiState.amountError,
        onMaxClick = sendViewModel::calculateMaxAmount
    )
}

@Composable
fun SelectedTokenInfo(token: TokenUiModel) = PremiumBalanceInfo(token)

@Composable
fun NetworkFeeRow(uiState: SendState) {
    Column {
        FeeRow("Network Fee", uiState.networkFee, uiState.networkFeeUsd, MaterialTheme.colorScheme.onSurface)
        if (uiState.isHighFee) HighFeeWarning()
    }
}

@Composable
fun SendButtonSection(uiState: SendState, sendViewModel: SendViewModel, onSendClick: () -> Unit) {
    // Enabled once a token, a valid address, a valid amount and its fee are in, and nothing is sending
    SendButton(
        !(uiState.selectedToken == null || uiState.recipientAddress.isBlank() ||
            uiState.isAddressValid != true || uiState.amount.isBlank() ||
            uiState.amountError != null || uiState.isSending || uiState.networkFee.isBlank()),
        uiState.isSending,
        onSendClick
    )
}

@Composable
fun SendButton(enabled: Boolean, isSending: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(16.dp)
    ) {
        if (isSending) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
        } else {
            Text("Continue", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
fun PremiumTokenSelector(token: TokenUiModel?, onSelect: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onSelect),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                if (token == null) {
                    Text("Select Token", style = MaterialTheme.typography.titleMedium)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(token.symbol, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                        Spacer(Modifier.width(8.dp))
                        NetworkBadge(token.networkChainId)
                    }
                    Text(token.name, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Icon(Icons.Default.KeyboardArrowDown, contentDescription = "Change token")
        }
    }
}

@Composable
fun PremiumBalanceInfo(token: TokenUiModel?) {
    if (token == null) return
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text("Available: ${token.balanceFormatted}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(token.balanceUsdFormatted, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
fun PremiumAddressInput(
    address: String,
    onAddressChange: (String) -> Unit,
    isAddressValid: Boolean?,
    addressError: String?,
    network: String,
    onPaste: () -> Unit,
    onScanQr: () -> Unit,
    onImeAction: () -> Unit
) {
    Column {
        OutlinedTextField(
            value = address,
            onValueChange = onAddressChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Recipient Address") },
            placeholder = { Text(if (network.isBlank()) "Address" else "$network address") },
            leadingIcon = { AddressValidationIcon(isAddressValid, addressError) },
            trailingIcon = { IconButtonRow(onPaste, onScanQr) },
            isError = addressError != null,
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            keyboardActions = KeyboardActions(onNext = { onImeAction() })
        )
        if (addressError != null) {
            Text(addressError, color = errorColor, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 16.dp, top = 4.dp))
        }
    }
}

@Composable
fun PremiumAmountInput(
    amount: String,
    onAmountChange: (String) -> Unit,
    selectedToken: TokenUiModel?,
    amountUsd: String,
    amountError: String?,
    onMaxClick: () -> Unit
) {
    Column {
        OutlinedTextField(
            value = amount,
            onValueChange = onAmountChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Amount") },
            placeholder = { Text("0.0") },
            suffix = { Text(selectedToken?.symbol ?: "") },
            trailingIcon = {
                Surface(
                    onClick = onMaxClick,
                    enabled = selectedToken != null,
                    shape = RoundedCornerShape(8.dp),
                    color = AddressStatusColors.maxLabelColor.copy(alpha = 0.15f),
                    modifier = Modifier.padding(end = 8.dp),
                    content = MaxLabelLambda
                )
            },
            supportingText = if (amountUsd.isNotBlank()) ({ Text("≈ $$amountUsd") }) else null,
            isError = amountError != null,
            singleLine = true,
            shape = RoundedCornerShape(16.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done)
        )
        if (amountError != null) {
            Text(amountError, color = errorColor, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 16.dp, top = 4.dp))
        }
    }
}
