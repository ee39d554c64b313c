/*
 * Lays out the security settings as a lazy list of titled cards over the view model's
 * securityState. SecurityScreen collects that state, keeps a flag for the auto-lock sheet, and
 * hands both, with the view model, to SecurityScreenContent. securitySections adds the cards in
 * order. The remaining composables are the shared row kinds (navigation row, switch row and value
 * row) plus the tips card and the timeout picker sheet, which report choices only through
 * callbacks and keep no state of their own.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.viewmodel.coroutines.SecurityState
import app.wallet.model.AutoLockTimeout
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

/** "Change PIN" is marked Coming Soon; tapping it does nothing yet. */
internal val changePinAction: () -> Unit = NoOpUnitLambda.instance

/**
 * The security settings: PIN, biometrics, auto-lock timeout, transaction signing and hidden
 * balances, each stored by [SettingsViewModel].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecurityScreen(
    onBackClick: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Passed down as a State object, not its value, so only code that reads .value subscribes to
    // changes.
    val uiState = viewModel.securityState.collectAsState()
    // Whether the timeout sheet is open. The same MutableState is handed to SecurityScreenContent,
    // and securitySections passes it on to the auto-lock row.
    val showTimeoutSheet = remember { mutableStateOf(false) }
    // The app bar is transparent, so the Scaffold's gradientStartColor container shows behind it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = SecurityTitleLambda,
                navigationIcon = { IconButton(onClick = onBackClick) { SecurityBackIcon.backIcon() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
            )
        },
        containerColor = gradientStartColor
    ) { padding ->
        SecurityScreenContent(padding, uiState, viewModel, showTimeoutSheet)
    }
}

/** The security list's sections, in order, ending with the tips card and the bottom spacing. */
internal fun LazyListScope.securitySections(
    uiState: State<SecurityState>,
    viewModel: SettingsViewModel,
    showTimeoutSheet: MutableState<Boolean>
) {
    // Each item call adds one lazy item, so the cards render top to bottom in this order.
    item { SecuritySectionModern("Authentication") { SecurityItemsComposable(uiState, viewModel)() } }
    // The auto-lock row gets the sheet flag together with the state.
    item { SecuritySectionModern("Auto-Lock") { AutoLockRowLambda(uiState, showTimeoutSheet) } }
    item {
        // Privacy holds two rows in one card, both reading the same state and view model.
        SecuritySectionModern("Privacy") {
            RequireAuthRowLambda(uiState, viewModel)
            HideBalancesSetting(uiState, viewModel)
        }
    }
    item { SecurityTipsCardModern() }
    item(content = SecuritySpacerItemLambda.instance)
}

/** A titled card grouping security rows. */
@Composable
fun SecuritySectionModern(title: String, content: @Composable () -> Unit) {
    Column {
        // Shown uppercase with wide letter spacing, whatever case the title is passed in.
        Text(
            text = title.uppercase(),
            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
            color = highlightColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp
        )
        // clip comes before background, so the card's fill takes the rounded shape; in the other
        // order the corners would be painted square.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(dialogContainerColor)
        ) {
            content()
        }
    }
}

/** The round tile holding a row's icon. */
@Composable
private fun SecurityIconTile(icon: ImageVector, tint: Color) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(tint.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = tint)
    }
}

@Composable
private fun SecurityRowText(title: String, subtitle: String, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(text = title, color = primaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(text = subtitle, color = textSecondaryColor, fontSize = 13.sp)
    }
}

/** A tappable row with an arrow; a disabled row is dimmed and ignores taps. */
@Composable
fun SecurityItemModern(
    icon: ImageVector,
    title: String,
    subtitle: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A disabled row also dims its icon tile to highlightColor; the arrow is highlightColor
        // either way.
        SecurityIconTile(icon, if (enabled) accentColor else highlightColor)
        Spacer(Modifier.width(14.dp))
        SecurityRowText(title, subtitle, Modifier.weight(1f))
        Icon(
            Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = highlightColor
        )
    }
}

/** A row with a switch; tapping the row or the switch asks for the opposite of checked. */
@Composable
fun SecurityToggleItemModern(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, enabled = enabled, onValueChange = onCheckedChange)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SecurityIconTile(icon, if (enabled) accentColor else highlightColor)
        Spacer(Modifier.width(14.dp))
        SecurityRowText(title, subtitle, Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = null,
            enabled = enabled,
            colors = SwitchDefaults.colors(checkedTrackColor = accentColor, uncheckedTrackColor = trackOffColor)
        )
    }
}

/** A row showing a fixed value instead of an action. */
@Composable
fun SecurityInfoItemModern(icon: ImageVector, title: String, value: String, valueColor: Color) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SecurityIconTile(icon, accentColor)
        Spacer(Modifier.width(14.dp))
        // weight(1f) lets the title take the spare width and pushes the value to the row's end.
        Text(text = title, modifier = Modifier.weight(1f), color = primaryTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(text = value, color = valueColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/** One line of the security tips card. */
@Composable
fun SecurityTip(text: String) {
    // Top alignment keeps the bullet level with the first line when a tip wraps.
    Row(verticalAlignment = Alignment.Top) {
        Text(text = "•", color = accentColor, fontSize = 14.sp)
        Spacer(Modifier.width(8.dp))
        Text(text = text, color = textSecondaryColor, fontSize = 13.sp)
    }
}

@Composable
fun SecurityTipsCardModern() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(accentColor.copy(alpha = 0.1f))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Lightbulb, contentDescription = null, modifier = Modifier.size(20.dp), tint = accentColor)
            Spacer(Modifier.width(8.dp))
            Text(text = "Security Tips", color = primaryTextColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        SecurityTip("Never share your recovery phrase or private key with anyone.")
        SecurityTip("Keep a copy of your recovery phrase offline, in a safe place.")
        SecurityTip("A short auto-lock timeout protects the wallet if the device is lost.")
    }
}

/** The auto-lock timeout choices; picking one reports it, dismissing reports nothing. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AutoLockTimeoutBottomSheet(
    currentTimeout: AutoLockTimeout,
    onTimeoutSelected: (AutoLockTimeout) -> Unit,
    onDismiss: () -> Unit
) {
    // A swipe down or a tap outside calls onDismiss. Picking a row calls only onTimeoutSelected,
    // so the sheet stays up until the caller stops composing it.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surfaceColor) {
        Text(
            text = "Auto-Lock Timeout",
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            color = primaryTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Adds one row per AutoLockTimeout constant, in declaration order.
        AutoLockTimeout.entries.forEach { timeout ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onTimeoutSelected(timeout) }
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) pushes the check mark to the row's right end.
                Text(text = timeout.label, modifier = Modifier.weight(1f), color = primaryTextColor, fontSize = 16.sp)
                // The check mark follows equality with currentTimeout, so only the chosen
                // constant's row is marked.
                if (timeout == currentTimeout) {
                    Icon(Icons.Default.Check, contentDescription = null, tint = accentColor)
                }
            }
        }
        // A zero-size spacer with 24 dp bottom padding, leaving 24 dp below the last row.
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}
