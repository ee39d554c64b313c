/*
 * Builds the wallet settings screen in Jetpack Compose: a scrolling list of animated section cards
 * over a slowly drifting glow background, plus dialogs that put sensitive actions behind a PIN.
 * settingsScreen owns all dialog state as remembered flags and strings, and each flow moves
 * forward by switching one flag off and the next on. Reset goes from a warning dialog to a PIN
 * dialog to SettingsViewModel.resetWallet, the recovery phrase goes from a PIN dialog to
 * getMnemonic to a phrase dialog, and key export goes from a network picker to a PIN dialog to
 * exportPrivateKey to a key dialog. The view model answers through callbacks, which clear the
 * loading flag and either advance the flow or set an error that premiumPinDialog displays. The
 * row, switch, divider and section composables keep only animation state, so callers hold the
 * checked, selection and text values.
 */
package app.settings.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

/**
 * Base fill painted under the glow layers in settingsScreen; the glows are nearly transparent, so
 * this colour sets the screen's overall tone.
 */
val animatedSettingsBackgroundColor = Color(0xFF0A0A0F)

/**
 * Second stop of the muted icon gradient for disabled rows, and at 95% alpha the profile card's
 * container colour.
 */
val gradientStartColor = Color(0xFF12121A)
/**
 * Shared dark fill: the switch track when off, the PIN field and key box backgrounds, the network
 * picker rows, and the first stop of the disabled-row gradient.
 */
val toggleOffColor = Color(0xFF1A1A24)
/**
 * Primary accent: the switch track when on, the Security section tint, close and copy button text,
 * the disabled "Change" pill, and the first stop of networkColorList.
 */
val accentColor = Color(0xFF6C5CE7)
val accentSecondaryColor = Color(0xFFA29BFE)
val ethereumColor = Color(0xFF00D9A5)
/**
 * Used in more than one role: titles of rows flagged isDanger, the reset buttons and dialogs, the
 * Danger Zone header, and the first stop of one network swatch in the picker.
 */
val tronColor = Color(0xFFFF6B6B)
val solanaColor = Color(0xFFFFAB5E)
val networkStartColor = Color(0xFF74B9FF)
/**
 * Used as the Wallet section tint, the export PIN dialog's accent and confirm button, the
 * private-key dialog icon, and the second gradient stop for several rows and swatches.
 */
val networkEndColor = Color(0xFF00CEC9)
val whiteColor = Color(0xFFFFFFFF)
/**
 * Secondary text colour for subtitles, the PIN placeholder, cancel buttons, the loading message
 * and unselected section headers.
 */
val mutedTextColor = Color(0xFFB8B8C7)
/**
 * Colour for disabled icons and titles and for the trailing arrow on enabled rows; disabled
 * subtitles use it at 70% alpha.
 */
val highlightColor = Color(0xFF6C6C7E)
/**
 * Translucent at 90% alpha; it backs every dialog here and also the rounded card inside each
 * animatedSettingsSection.
 */
val dialogContainerColor = Color(0xFF1E1E2A).copy(alpha = 0.90f)
/**
 * Faint white overlay used for the divider line and the private-key box border.
 */
val dialogOverlayColor = Color.White.copy(alpha = 0.08f)
private val glassHighlightColor = Color.White.copy(alpha = 0.04f)
val infoColor = Color(0xFF0984E3)
val supportColor = Color(0xFF00B894)
val surfaceColor = Color(0xFF1E1E2A)
val textSecondaryColor = Color(0xFF9A9AAE)
val trackOffColor = Color(0xFF2A2A38)
val accentEndColor = Color(0xFF8B7CF6)
val networkSecondaryColor = Color(0xFF0984E3)
val primaryTextColor = Color(0xFFFFFFFF)
val onSurfaceColor = Color(0xFFEDEDF4)
val iconTint = Color(0xFF00D9A5)
val borderColor = Color(0xFF2A2A38)
/**
 * Two-stop gradient passed to the Security row; any gradient list given to the row composables
 * must hold at least one colour because they read element 0 for the shadow and badge tints.
 */
val networkColorList = listOf(
    accentColor,
    Color(0xFF8B7CF6)
)

/**
 * Renders one tappable settings row: a gradient icon tile, the title and subtitle, then a trailing
 * badge, a "Change" pill or an arrow, picked in that order of precedence. isDisabled mutes every
 * colour, drops the tile shadow and turns off clicks; isDanger only recolours the title and loses
 * to isDisabled. gradient must be non-empty because gradient[0] tints the shadow and badge, and an
 * empty list throws IndexOutOfBoundsException during composition. The ripple indication is turned
 * off, so the only press feedback is a slight shrink.
 */
@Composable
fun settingsItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    gradient: List<Color>,
    isDisabled: Boolean = false,
    isDanger: Boolean = false,
    badge: String? = null,
    onClick: () -> Unit,
) {

    // Remembered so the same source survives recomposition; it is shared with clickable so that
    // press events feed the scale animation below.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    // True while a finger is down on the row; a disabled clickable emits no presses, so this stays
    // false and a disabled row never shrinks.
    val isPressed by interactionSource.collectIsPressedAsState()

    // Springs between 1.0 and 0.98 with high stiffness; a 400 dp wide row shrinks by about 8 dp
    // while held and snaps back on release.
    val scale by animateFloatAsState(
        targetValue = if (isPressed) 0.98f else 1f,
        animationSpec = spring(
            stiffness = Spring.StiffnessHigh
        ),
        label = "scale"
    )

    // scale comes before clickable and padding, so the whole padded row shrinks as one piece
    // around its centre.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .scale(scale)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !isDisabled
            ) {
                // Reached only when enabled is true, so a disabled row never invokes the callback.
                onClick()
            }
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 48 dp icon tile draws its shadow before clip, so the shadow spreads outside the
        // rounded shape; clipping first would cut it off.
        Box(
            modifier = Modifier
                .size(48.dp)
                .shadow(
                    if (isDisabled) 0.dp else 8.dp,
                    RoundedCornerShape(14.dp),
                    spotColor = gradient[0].copy(alpha = 0.4f)
                )
                .clip(RoundedCornerShape(14.dp))
                .background(
                    // disabled items drop their own gradient for a muted one
                    if (isDisabled) {
                        Brush.linearGradient(listOf(toggleOffColor, gradientStartColor))
                    } else {
                        Brush.linearGradient(gradient)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // The tile icon has no content description because the title text beside it carries
            // the meaning.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isDisabled) {
                    highlightColor
                } else {
                    Color.White
                }
            )
        }

        Spacer(
            modifier = Modifier.width(
                16.dp
            )
        )

        // weight(1f) gives the text column all width left after the tile and the trailing element,
        // so long subtitles wrap instead of pushing the trailing element off screen.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Title colour precedence is disabled, then danger, then normal; a row that is both
            // disabled and danger shows the muted colour.
            Text(
                title,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                color = if (isDisabled) {
                    highlightColor
                } else if (isDanger) {
                    tronColor
                } else {
                    whiteColor
                }
            )

            Spacer(
                modifier = Modifier.height(2.dp)
            )

            // The subtitle ignores isDanger; only the disabled state changes it.
            Text(
                subtitle,
                fontSize = 13.sp,
                color = if (isDisabled) {
                    highlightColor.copy(alpha = 0.7f)
                } else {
                    mutedTextColor
                }
            )
        }

        // A badge wins over the disabled "Change" pill, so a disabled row with a badge shows that
        // badge tinted by its own gradient.
        if (badge != null) {

            // The pill background is the first gradient colour at 15% alpha with the text in the
            // full colour, so the chip matches the icon tile.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = gradient[0].copy(alpha = 0.15f)
            ) {

                Text(
                    text = badge,
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 6.dp
                    ),
                    style = MaterialTheme.typography.labelSmall,
                    color = gradient[0],
                    fontWeight = FontWeight.SemiBold
                )
            }

        } else if (isDisabled) {

            // Disabled rows without a badge show a fixed accent-coloured "Change" pill instead of
            // the arrow; the row itself still ignores taps.
            Surface(
                shape = RoundedCornerShape(10.dp),
                color = accentColor.copy(alpha = 0.15f)
            ) {
                Text(
                    text = "Change",
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 6.dp
                    ),
                    style = MaterialTheme.typography.labelSmall,
                    color = accentColor,
                    fontWeight = FontWeight.SemiBold
                )
            }

        } else {

            // Default trailing element for enabled rows without a badge; the AutoMirrored icon
            // flips in right-to-left layouts.
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                modifier = Modifier.size(
                    20.dp
                ),
                tint = highlightColor
            )
        }

    }

}

/**
 * Row variant with a trailing premiumSwitch and no disabled or danger state. The value is hoisted:
 * the row only reports !checked through onCheckedChange and shows the new position once the caller
 * passes the updated checked back. Taps on the row body and taps on the switch both reach the same
 * callback with the same negated value. gradient must be non-empty for the same reason as in
 * settingsItem.
 */
@Composable
fun premiumToggleItem(
    icon: ImageVector,
    title: String,
    subtitle: String,
    gradient: List<Color>,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {

    // Passed to clickable with a null indication, so tapping the row body shows no ripple; unlike
    // settingsItem, nothing here reads its press state.
    val interactionSource = remember {
        MutableInteractionSource()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Sends the opposite of the checked value currently passed in; the row never flips
                // anything itself.
                onCheckedChange(!checked)
            }
            .padding(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The same 48 dp shadowed tile as settingsItem, but always in full colour because this row
        // has no disabled state.
        Box(
            modifier = Modifier
                .size(48.dp)
                .shadow(
                    8.dp,
                    RoundedCornerShape(14.dp),
                    spotColor = gradient[0].copy(alpha = 0.4f)
                )
                .clip(RoundedCornerShape(14.dp))
                .background(
                    Brush.linearGradient(gradient)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
        }

        Spacer(
            modifier = Modifier.width(
                16.dp
            )
        )

        // Takes the remaining width so the switch stays pinned at the end of the row.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                title,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                color = whiteColor
            )

            Spacer(
                modifier = Modifier.height(2.dp)
            )

            Text(
                subtitle,
                fontSize = 13.sp,
                color = mutedTextColor
            )
        }

        // The switch has its own clickable, so a tap on it is consumed there instead of by the
        // row; either path calls onCheckedChange(!checked) once.
        premiumSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * Hairline separator between rows in a section card; its 20 dp horizontal inset matches the rows'
 * 20 dp padding, so the line lines up with the tile's left edge and the trailing element's right
 * edge.
 */
@Composable
fun premiumDivider() {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .height(1.dp)
            .background(dialogOverlayColor)
    )
}

/**
 * PIN prompt shared by the reset, recovery-phrase and export flows. It keeps no state of its own:
 * pin, error and isLoading come from the caller and edits go back through onPinChange, so the
 * caller decides when to clear the text or the error. While isLoading is true both buttons are
 * disabled, but onDismissRequest still fires on outside taps or back, so callers must ignore it
 * during loading, as settingsScreen does. Confirm stays disabled while pin is empty.
 */
@Composable
fun premiumPinDialog(
    title: String,
    subtitle: String,
    icon: ImageVector,
    accent: Color,
    pin: String,
    onPinChange: (String) -> Unit,
    error: String?,
    isLoading: Boolean,
    loadingText: String,
    confirmText: String,
    confirmBg: Color,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {

    // The icon slot is a 72 dp gradient circle in the flow's accent, with a 24 dp shadow in the
    // same accent at 60% alpha.
    AlertDialog(

        onDismissRequest = onDismiss,

        icon = {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .shadow(
                        24.dp,
                        CircleShape,
                        spotColor = accent.copy(alpha = 0.6f)
                    )
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.linearGradient(
                            listOf(
                                accent,
                                accent.copy(alpha = 0.7f)
                            )
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = whiteColor
                )
            }
        },

        title = {
            Text(
                text = title,
                fontWeight = FontWeight.SemiBold,
                color = whiteColor
            )
        },

        text = {
            Column {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = mutedTextColor
                )
                Spacer(
                    modifier = Modifier.height(12.dp)
                )
                // Field frame: an error thickens the border from 1 dp to 2 dp and turns it red;
                // otherwise the border is the accent at half alpha.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            toggleOffColor,
                            RoundedCornerShape(12.dp)
                        )
                        .border(
                            width = if (error != null) 2.dp else 1.dp,
                            shape = RoundedCornerShape(12.dp),
                            color = if (error != null) {
                                // The error border keeps the same red whatever the accent is, so
                                // every flow shows errors the same way.
                                Color(0xFFFF6B6B)
                            } else {
                                accent.copy(alpha = 0.5f)
                            }
                        )
                        .padding(
                            horizontal = 14.dp,
                            vertical = 12.dp
                        )
                ) {
                    // Input is not filtered here: the NumberPassword keyboard only suggests
                    // digits, and any typed or pasted text reaches onPinChange unchanged with no
                    // length limit. PasswordVisualTransformation masks the characters on screen
                    // while the real value stays in pin.
                    BasicTextField(
                        value = pin,
                        onValueChange = onPinChange,
                        singleLine = true,
                        textStyle = TextStyle(
                            fontSize = 20.sp,
                            color = whiteColor,
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.Medium
                        ),
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword,
                            imeAction = ImeAction.Done
                        ),
                        decorationBox = { inner ->
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.Center
                            ) {
                                // The placeholder dots show only while pin is empty; they share
                                // the centred box with the field, so they sit where the first
                                // masked character will appear.
                                if (pin.isEmpty()) {
                                    Text(
                                        text = "• • • • • •",
                                        color = mutedTextColor,
                                        textAlign = TextAlign.Center
                                    )
                                }
                                // inner() must be called or the editable text and cursor would not
                                // render; it comes after the placeholder so it draws on top.
                                inner()
                            }
                        }
                    )
                }
                // The status line appears for loading or for an error; loading takes precedence
                // below, so an error left from the last attempt is hidden while a new request
                // runs.
                AnimatedVisibility(
                    visible = isLoading || error != null
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(
                            top = 8.dp
                        )
                    ) {
                        if (isLoading) {
                            // A 16 dp spinner in the accent colour takes the error icon's place
                            // while loading.
                            CircularProgressIndicator(
                                modifier = Modifier.size(16.dp),
                                strokeWidth = 2.dp,
                                color = accent
                            )
                            Spacer(
                                modifier = Modifier.width(8.dp)
                            )
                        } else {
                            Icon(
                                Icons.Default.ErrorOutline,
                                contentDescription = null,
                                tint = Color(0xFFEF4444)
                            )
                            Spacer(
                                modifier = Modifier.width(8.dp)
                            )
                        }
                        // The text and its colour both pick loading over error.
                        Text(
                            text = if (isLoading) {
                                loadingText
                            } else {
                                // The fallback matters during the exit animation: when onPinChange
                                // clears the error, AnimatedVisibility keeps this row composed
                                // while it fades out, and by then error is null.
                                error ?: ""
                            },
                            style = MaterialTheme.typography.bodySmall,
                            color = if (isLoading) {
                                mutedTextColor
                            } else {
                                Color(0xFFEF4444)
                            }
                        )
                    }
                }
            }
        },

        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !isLoading && pin.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = confirmBg
                ),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(
                    text = confirmText,
                    fontWeight = FontWeight.SemiBold
                )
            }
        },

        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !isLoading
            ) {
                Text(
                    text = "Cancel",
                    color = mutedTextColor
                )
            }
        },

        containerColor = dialogContainerColor,

        shape = RoundedCornerShape(28.dp)
    )
}

/**
 * Draws two large, faint radial glows over the whole screen, moved by a progress value.
 * settingsScreen runs progress from 0 to 1000, so the top-left glow's centre x moves from 0 to 300
 * px at y 300, while the bottom-right glow's centre moves from x 1000 down to 800 at y 1000.
 * Offsets and radii are raw pixels, not dp, so where the glows sit relative to the screen changes
 * with device density.
 */
@Composable
fun animatedSettingsBackground(progress: Float) {

    Box(

        modifier = Modifier.fillMaxSize()

    ) {

        // TOP LEFT WIDE SOFT GLOW
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    androidx.compose.ui.graphics.Brush.radialGradient(
                        colors = listOf(
                            accentColor.copy(alpha = 0.08f),
                            Color.Transparent
                        ),
                        center = Offset(
                            x = 0.3f * progress,
                            y = 300f
                        ),
                        radius = 600f
                    )
                )
        )

        // BOTTOM RIGHT WIDE SOFT GLOW
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    androidx.compose.ui.graphics.Brush.radialGradient(
                        colors = listOf(
                            networkEndColor.copy(alpha = 0.06f),
                            Color.Transparent
                        ),
                        center = Offset(
                            x = 1000f - 0.2f * progress,
                            y = 1000f
                        ),
                        radius = 500f
                    )
                )
        )

    }

}

/**
 * Top-level settings screen. It keeps every dialog flag and secret string in remembered state, so
 * they survive recomposition but not leaving composition or activity recreation, because remember
 * is not saveable. Navigation happens only through the callbacks, and the four defaulted ones do
 * nothing when not supplied. PIN checks and secret lookups go to the view model, which Hilt
 * provides by default and which answers through callbacks.
 */
@Composable
fun settingsScreen(
    onNavigateToSecurity: () -> Unit,
    onNavigateToNetworks: () -> Unit,
    onNavigateToAddress: () -> Unit = {},
    onNavigateToWallets: () -> Unit = {},
    onNavigateToAbout: () -> Unit = {},
    settingsViewModel: SettingsViewModel = hiltViewModel()
) {

    // Kept as a State object rather than read with by, so the State itself, not a snapshot of its
    // value, is passed to the preference and about content below.
    val settings = settingsViewModel.settings.collectAsState()

    var showResetDialog by remember {
        mutableStateOf(false)
    }

    // Step two of the reset flow: PIN entry, with its text, error and loading flag below.
    var showResetPinDialog by remember {
        mutableStateOf(false)
    }

    var resetPin by remember {
        mutableStateOf("")
    }

    var resetPinError by remember {
        mutableStateOf<String?>(null)
    }

    // Set just before resetWallet is called and cleared in its callback; while true, the PIN
    // dialog ignores dismissal so the dialog cannot close while the request is running.
    var isResetting by remember {
        mutableStateOf(false)
    }

    // Recovery-phrase flow: the PIN dialog flag, its input, error and loading flag, then the
    // phrase dialog flag and the decrypted phrase itself.
    var showMnemonicPinDialog by remember {
        mutableStateOf(false)
    }

    var mnemonicPin by remember {
        mutableStateOf("")
    }

    var mnemonicPinError by remember {
        mutableStateOf<String?>(null)
    }

    var isDecrypting by remember {
        mutableStateOf(false)
    }

    var showMnemonicDialog by remember {
        mutableStateOf(false)
    }

    // Holds the decrypted phrase only from a successful getMnemonic until the phrase dialog is
    // dismissed, which resets it to empty.
    var mnemonic by remember {
        mutableStateOf("")
    }

    // The export flow starts with the network picker; the chosen network is kept in
    // selectedNetwork for both the PIN dialog and the key dialog, and cleared when either is
    // dismissed.
    var showNetworkSelection by remember {
        mutableStateOf(false)
    }

    var selectedNetwork by remember {
        mutableStateOf<Network?>(null)
    }

    var showExportPinDialog by remember {
        mutableStateOf(false)
    }

    var exportPin by remember {
        mutableStateOf("")
    }

    var exportPinError by remember {
        mutableStateOf<String?>(null)
    }

    var isExporting by remember {
        mutableStateOf(false)
    }

    var showPrivateKeyDialog by remember {
        mutableStateOf(false)
    }

    // The exported key, set from the exportPrivateKey callback and blanked when the key dialog
    // closes.
    var privateKey by remember {
        mutableStateOf("")
    }

    // One infinite transition drives the background; progress rises from 0 to 1000 over 25 seconds
    // and falls back over the next 25, with linear easing so the glows drift at a constant speed.
    val infiniteTransition = rememberInfiniteTransition(
        label = "bg"
    )

    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(25000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "gradient"
    )

    // Layers in drawing order: the solid base colour, the glow background, the transparent
    // Scaffold, and finally whichever dialogs are open.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(animatedSettingsBackgroundColor)
    ) {

        // ANIMATED BACKGROUND
        animatedSettingsBackground(
            progress = progress
        )

        // containerColor is transparent so the glows show through, and the top bar stays fixed
        // outside the scrolling column. innerPadding is applied before verticalScroll so content
        // starts below the bar, while the 16 dp horizontal padding comes after it and lies inside
        // the scrolled content.
        Scaffold(
            topBar = {
                premiumTopBar()
            },
            containerColor = Color.Transparent
        ) { innerPadding ->

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(
                        rememberScrollState()
                    )
                    .padding(horizontal = 16.dp)
            ) {

                // PROFILE CARD
                walletProfileCard()

                Spacer(
                    modifier = Modifier.height(20.dp)
                )

                // The sections pass index 0, 1 and 2, so with a 100 ms step they slide in at 0,
                // 100 and 200 ms after the screen appears.
                animatedSettingsSection(
                    title = "Security",
                    icon = Icons.Default.Key,
                    tint = accentColor,
                    index = 0
                ) {
                    // Navigates away directly; the two rows below open local dialogs instead.
                    settingsItem(
                        icon = Icons.Default.Key,
                        title = "Security",
                        subtitle = "PIN and biometric protection",
                        gradient = networkColorList,
                        onClick = onNavigateToSecurity
                    )

                    premiumDivider()

                    settingsItem(
                        icon = Icons.Default.Key,
                        title = "Recovery Phrase",
                        subtitle = "View your secret recovery phrase",
                        gradient = listOf(solanaColor, tronColor)
                    ) {
                        // The PIN text needs no reset here: the PIN dialog can only close through
                        // success or dismissal, and both paths set mnemonicPin back to empty.
                        showMnemonicPinDialog = true
                    }

                    premiumDivider()

                    settingsItem(
                        icon = Icons.Default.VpnKey,
                        title = "Export Private Key",
                        subtitle = "Export the private key of a network",
                        gradient = listOf(networkStartColor, networkEndColor)
                    ) {
                        // The export PIN dialog opens when a network is picked, not on this tap.
                        showNetworkSelection = true
                    }
                }

                Spacer(
                    modifier = Modifier.height(16.dp)
                )

                // Wallet section, index 1; both of its rows only call navigation callbacks.
                animatedSettingsSection(
                    title = "Wallet",
                    icon = Icons.Default.Verified,
                    tint = networkEndColor,
                    index = 1
                ) {
                    settingsItem(
                        icon = Icons.Default.Verified,
                        title = "Networks",
                        subtitle = "Manage supported networks",
                        gradient = listOf(ethereumColor, networkEndColor),
                        onClick = onNavigateToNetworks
                    )

                    premiumDivider()

                    settingsItem(
                        icon = Icons.Default.VpnKey,
                        title = "Wallet Address",
                        subtitle = "View your receiving addresses",
                        gradient = listOf(networkStartColor, accentColor),
                        onClick = onNavigateToAddress
                    )
                }

                Spacer(
                    modifier = Modifier.height(16.dp)
                )

                // The Preferences and About sections of the settings list (SettingsListContent).
                PreferencesSectionItem(settings, settingsViewModel)()

                Spacer(
                    modifier = Modifier.height(16.dp)
                )

                // The trailing () invokes what AboutItemContent returns, so its content is emitted
                // at this point in the column, after the preferences content and before the Danger
                // Zone.
                AboutItemContent(onNavigateToAbout, settings)()

                Spacer(
                    modifier = Modifier.height(16.dp)
                )

                // selected = true is the only case that colours a section header with its tint;
                // the other sections keep the muted header text.
                animatedSettingsSection(
                    title = "Danger Zone",
                    icon = Icons.Default.Warning,
                    tint = tronColor,
                    index = 2,
                    selected = true
                ) {
                    // Opens a plain confirmation first; the PIN is asked for only after the user
                    // confirms.
                    settingsItem(
                        icon = Icons.Default.Delete,
                        title = "Reset Wallet",
                        subtitle = "Remove this wallet from the device",
                        gradient = listOf(tronColor, Color(0xFFFF4757)),
                        isDanger = true
                    ) {
                        showResetDialog = true
                    }
                }

                Spacer(
                    modifier = Modifier.height(24.dp)
                )
            }
        }

        // Confirming swaps this dialog for the PIN dialog and clears any PIN text or error from an
        // earlier reset attempt.
        if (showResetDialog) {

            premiumResetDialog(
                onDismiss = {
                    showResetDialog = false
                },
                onConfirm = {
                    showResetDialog = false
                    showResetPinDialog = true
                    resetPin = ""
                    resetPinError = null
                }
            )
        }

        if (showResetPinDialog) {

            premiumPinDialog(
                title = "Confirm Reset",
                subtitle = "Enter your PIN to confirm wallet reset",
                icon = Icons.Default.Delete,
                accent = tronColor,
                pin = resetPin,
                onPinChange = {
                    resetPin = it
                    resetPinError = null
                },
                error = resetPinError,
                isLoading = isResetting,
                loadingText = "Resetting wallet...",
                confirmText = "Reset",
                confirmBg = tronColor,
                onDismiss = {
                    if (!isResetting) {
                        // Dismissal is ignored while a reset is running, because premiumPinDialog
                        // still forwards outside taps and back presses during loading.
                        showResetPinDialog = false
                        resetPin = ""
                        resetPinError = null
                    }
                },
                onConfirm = {
                    isResetting = true
                    settingsViewModel.resetWallet(resetPin) { success ->
                        isResetting = false
                        // On success only the dialog flag is dropped before navigating away; on
                        // failure the dialog stays open with the typed PIN so the user can correct
                        // it.
                        if (success) {
                            showResetPinDialog = false
                            onNavigateToWallets()
                        } else {
                            // Shown under the field in red; the next edit clears it through
                            // onPinChange.
                            resetPinError = "Incorrect PIN"
                        }
                    }
                }
            )
        }

        if (showMnemonicPinDialog) {

            premiumPinDialog(
                title = "Enter PIN",
                subtitle = "Enter your PIN to view recovery phrase",
                icon = Icons.Default.Key,
                accent = solanaColor,
                pin = mnemonicPin,
                onPinChange = {
                    mnemonicPin = it
                    mnemonicPinError = null
                },
                error = mnemonicPinError,
                isLoading = isDecrypting,
                loadingText = "Decrypting...",
                confirmText = "Show Phrase",
                confirmBg = solanaColor,
                onDismiss = {
                    if (!isDecrypting) {
                        // Same guard as the reset dialog: no dismissal while decrypting.
                        showMnemonicPinDialog = false
                        mnemonicPin = ""
                        mnemonicPinError = null
                    }
                },
                onConfirm = {
                    isDecrypting = true
                    settingsViewModel.getMnemonic(mnemonicPin) { result ->
                        isDecrypting = false
                        // A null result counts as a wrong PIN; any non-null string, even an empty
                        // one, opens the phrase dialog.
                        if (result != null) {
                            mnemonic = result
                            // The PIN text is wiped as the PIN dialog closes, so it is not kept in
                            // state while the phrase is on screen.
                            showMnemonicPinDialog = false
                            mnemonicPin = ""
                            showMnemonicDialog = true
                        } else {
                            mnemonicPinError = "Incorrect PIN"
                        }
                    }
                }
            )
        }

        if (showMnemonicDialog) {

            // Closing wipes the stored phrase so it does not stay in state after the dialog is
            // gone.
            premiumMnemonicDialog(
                mnemonic = mnemonic,
                onDismiss = {
                    showMnemonicDialog = false
                    mnemonic = ""
                }
            )
        }

        // The picker does not close itself; onNetworkSelected hides it, stores the choice and
        // opens the PIN dialog with empty text and no error, all in one callback.
        if (showNetworkSelection) {

            premiumNetworkSelectionDialog(
                onDismiss = {
                    showNetworkSelection = false
                },
                onNetworkSelected = {
                    selectedNetwork = it
                    showNetworkSelection = false
                    showExportPinDialog = true
                    exportPin = ""
                    exportPinError = null
                }
            )
        }

        // Both conditions are required: the flag opens the dialog and the network names it, and if
        // either is false nothing is shown.
        if (showExportPinDialog && selectedNetwork != null) {

            // The !! is needed because selectedNetwork is a delegated state property, which Kotlin
            // cannot smart-cast after the null check; capturing it once means the confirm callback
            // exports the same network the subtitle names.
            val network = selectedNetwork!!

            premiumPinDialog(
                title = "Enter PIN",
                subtitle = "Enter your PIN to export " + network.displayName + " private key",
                icon = Icons.Default.VpnKey,
                accent = networkEndColor,
                pin = exportPin,
                onPinChange = {
                    exportPin = it
                    exportPinError = null
                },
                error = exportPinError,
                isLoading = isExporting,
                loadingText = "Exporting...",
                confirmText = "Export",
                confirmBg = networkEndColor,
                onDismiss = {
                    if (!isExporting) {
                        // Dismissal also forgets the network, so the next export starts again from
                        // the picker.
                        showExportPinDialog = false
                        exportPin = ""
                        exportPinError = null
                        selectedNetwork = null
                    }
                },
                onConfirm = {
                    isExporting = true
                    settingsViewModel.exportPrivateKey(network, exportPin) { result ->
                        isExporting = false
                        // On success the network is kept so the key dialog can show its name;
                        // exportPin is left as typed but is reset the next time a network is
                        // picked.
                        if (result != null) {
                            privateKey = result
                            showExportPinDialog = false
                            showPrivateKeyDialog = true
                        } else {
                            exportPinError = "Incorrect PIN"
                        }
                    }
                }
            )
        }

        // Checking selectedNetwork keeps the !! below from throwing; dismissing this dialog clears
        // both the key and the network, which ends the flow.
        if (showPrivateKeyDialog && selectedNetwork != null) {

            premiumPrivateKeyDialog(
                privateKey = privateKey,
                networkName = selectedNetwork!!.displayName,
                onDismiss = {
                    showPrivateKeyDialog = false
                    privateKey = ""
                    selectedNetwork = null
                }
            )
        }
    }
}

/**
 * Section wrapper with a small icon-and-title header above a rounded card that holds content. It
 * starts hidden, becomes visible index × 100 ms after entering composition, then fades in while
 * sliding from the left by half its width. The stagger depends only on the index, so sections with
 * equal indices appear together, and delay returns at once for zero or a negative index.
 */
@Composable
fun animatedSettingsSection(
    title: String,
    icon: ImageVector,
    tint: Color,
    index: Int,
    selected: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {

    // Starts false so the first frame has the section hidden and the enter transition has a state
    // to animate from.
    var visible by remember {
        mutableStateOf(false)
    }

    // sections appear one after another, staggered by their index
    LaunchedEffect(Unit) {

        // For example, index 2 waits 200 ms. LaunchedEffect(Unit) runs once each time the section
        // enters composition, so recomposition does not replay the entrance.
        kotlinx.coroutines.delay(index * 100L)

        visible = true
    }

    // initialOffsetX receives the full width: a section 360 px wide starts at -180 px and slides
    // to 0 over 400 ms while fading in.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            tween(400)
        ) + slideInHorizontally(
            animationSpec = tween(
                durationMillis = 400,
                easing = FastOutSlowInEasing
            ),
            initialOffsetX = { -it / 2 }
        )
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
        ) {

            Row(
                modifier = Modifier.padding(
                    horizontal = 8.dp,
                    vertical = 8.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = tint
                )

                Spacer(
                    modifier = Modifier.width(8.dp)
                )

                // The header text takes the tint only when selected; the icon beside it is always
                // tinted.
                Text(
                    text = title,
                    color = if (selected) tint else mutedTextColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }

            // The card clips its content to 24 dp corners, so row backgrounds and press effects
            // cannot spill past the rounded edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(24.dp))
                    .background(dialogContainerColor)
            ) {

                // content runs in ColumnScope, so rows and dividers stack vertically and can use
                // Column modifiers.
                content()

            }
        }
    }
}

/**
 * The settings list's form of [animatedSettingsSection]: the section slides in delayMillis after it
 * enters composition, with its header and card drawn by [AnimatedSettingsSectionLambda].
 */
@Composable
fun AnimatedSettingsSection(
    title: String,
    icon: ImageVector,
    tint: Color,
    delayMillis: Int,
    selected: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {

    // Kept as a MutableState object rather than a by-delegate because the object itself is handed
    // to DelayedFlagSetter.
    val visible = remember {
        mutableStateOf(false)
    }

    // Invokes what DelayedFlagSetter(delayMillis, visible) returns inside this effect's coroutine,
    // which Compose cancels if the section leaves composition first.
    LaunchedEffect(Unit) {
        DelayedFlagSetter(delayMillis, visible)()
    }

    // Unlike animatedSettingsSection, this version rises from below: a section 200 px tall starts
    // 50 px lower and moves up while fading in over 400 ms.
    AnimatedVisibility(
        visible = visible.value,
        enter = fadeIn(
            tween(400)
        ) + slideInVertically(
            animationSpec = tween(
                durationMillis = 400,
                easing = FastOutSlowInEasing
            ),
            initialOffsetY = { it / 4 }
        )
    ) {
        // Drawing of the header and card is handed off; the AnimatedVisibilityScope receiver is
        // passed through as the argument.
        AnimatedSettingsSectionLambda(selected, tint, icon, title, content)(this)
    }
}

/**
 * Fixed header with a green status dot and label on the left and a large "Settings" title pushed
 * to the right by a weighted spacer. visible starts false and the first LaunchedEffect run sets it
 * true, so the bar is absent on the first frame and then slides down from a full height above
 * while fading in over 400 ms. Without the false start, AnimatedVisibility would show the bar at
 * once with no animation.
 */
@Composable
fun premiumTopBar() {

    var visible by remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {

        visible = true

    }

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            tween(400)
        ) + slideInVertically(
            animationSpec = tween(
                durationMillis = 400,
                easing = FastOutSlowInEasing
            ),
            initialOffsetY = { -it }
        )
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 20.dp,
                    vertical = 16.dp
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The status dot is a fixed colour; it does not reflect any state.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .background(
                            color = Color(0xFF10B981),
                            shape = CircleShape
                        )
                )

                Spacer(
                    modifier = Modifier.width(8.dp)
                )

                Text(
                    text = "Secure Mode \uD83D\uDD12",
                    color = mutedTextColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )

            }

            // weight(1f) absorbs all free width, which pushes the title to the end of the row.
            Spacer(
                modifier = Modifier.weight(1f)
            )

            Text(
                text = "Settings",
                color = whiteColor,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )

        }
    }
}

/**
 * Profile card that fades in and rises from a quarter of its height below over 500 ms, using the
 * same false-then-true start as premiumTopBar. Once shown, a gradient behind the card pulses its
 * alpha between 0.12 and 0.25, taking 2.5 seconds each way. The avatar letter, title and
 * protection label are fixed text; nothing here reads wallet data.
 */
@Composable
fun walletProfileCard() {

    var visible by remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {

        visible = true

    }

    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            tween(500)
        ) + slideInVertically(
            animationSpec = tween(
                durationMillis = 500,
                easing = FastOutSlowInEasing
            ),
            initialOffsetY = { it / 4 }
        )
    ) {

        // Created inside the AnimatedVisibility content, so the pulse starts only once the card is
        // composed.
        val infiniteTransition = rememberInfiniteTransition(label = "glow")

        val glowAlpha by infiniteTransition.animateFloat(
            initialValue = 0.12f,
            targetValue = 0.25f,
            animationSpec = infiniteRepeatable(
                animation = tween(2500),
                repeatMode = RepeatMode.Reverse
            ),
            label = "glowAlpha"
        )

        // The card's container is drawn at 95% opacity over this gradient, so the pulse only
        // faintly tints the card face.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .background(
                    brush = Brush.linearGradient(
                        listOf(
                            accentColor.copy(alpha = glowAlpha),
                            accentSecondaryColor.copy(alpha = glowAlpha)
                        )
                    ),
                    shape = RoundedCornerShape(32.dp)
                ),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(
                containerColor = gradientStartColor.copy(0.95f)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {
            Column(
                modifier = Modifier.padding(12.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Avatar circle with gradient
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .background(
                                brush = Brush.linearGradient(
                                    listOf(
                                        accentColor,
                                        accentSecondaryColor
                                    )
                                ),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "W",
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            color = whiteColor
                        )
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    Column(modifier = Modifier.weight(1f)) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "Your Wallet",
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleLarge,
                                color = whiteColor
                            )
                            Spacer(modifier = Modifier.width(4.dp))
                            // Unlike the other icons here this one has a content description, so
                            // screen readers announce the badge after the title.
                            Icon(
                                Icons.Default.Verified,
                                contentDescription = "Verified",
                                tint = accentSecondaryColor,
                                modifier = Modifier.size(20.dp)
                            )
                        }

                        Spacer(modifier = Modifier.height(6.dp))

                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = toggleOffColor
                        ) {
                            Text(
                                "🔐 Hardware Protected",
                                modifier = Modifier.padding(
                                    horizontal = 10.dp,
                                    vertical = 4.dp
                                ),
                                style = MaterialTheme.typography.labelSmall,
                                color = mutedTextColor,
                                fontWeight = FontWeight.SemiBold
                            )
                        }

                    }
                }
            }
        }
    }
}

/**
 * Custom on/off switch. A 52 × 32 dp track with 4 dp padding leaves a 44 × 24 dp inner area, and
 * the 24 dp thumb moves by an offset of 0 or 20 dp, exactly 44 - 24, so it touches either inner
 * edge. The thumb springs with stiffness 400 while the track colour tweens over 200 ms, so the two
 * can finish at different times. Like the toggle row, it only reports !checked and moves when the
 * caller passes the new value back.
 */
@Composable
fun premiumSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {

    val offset by animateDpAsState(
        targetValue = if (checked) 20.dp else 0.dp,
        animationSpec = spring(
            stiffness = 400f
        ),
        label = "offset"
    )

    val color by animateColorAsState(
        targetValue = if (checked) accentColor else toggleOffColor,
        animationSpec = tween(
            durationMillis = 200
        ),
        label = "color"
    )

    // clip comes before background and clickable so both the fill and the ripple keep the pill
    // shape; padding comes last so the whole 52 dp track stays tappable.
    Box(
        modifier = Modifier
            .width(52.dp)
            .height(32.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(color)
            .clickable {
                onCheckedChange(
                    !checked
                )
            }
            .padding(4.dp)
    ) {

        // offset changes only where the thumb is drawn, not the layout, so the track keeps its
        // size as the thumb travels.
        Box(
            modifier = Modifier
                .offset(x = offset)
                .size(24.dp)
                .shadow(
                    elevation = 4.dp,
                    shape = CircleShape
                )
                .clip(CircleShape)
                .background(
                    Color.White
                )
        )
    }
}

/**
 * Shows the recovery phrase as a numbered, monospaced word list with a button that copies the
 * whole phrase string. Words come from splitting on single spaces: "a b c" gives 1. a, 2. b and 3.
 * c, two spaces in a row produce an empty numbered entry, and an empty phrase gives a single "1. "
 * line. Copying neither closes the dialog nor shows a confirmation.
 */
@Composable
fun premiumMnemonicDialog(
    mnemonic: String,
    onDismiss: () -> Unit
) {

    // Read from the composition local during composition, so the click lambda below uses the
    // clipboard in scope for this dialog.
    val clipboard = LocalClipboardManager.current

    val words = mnemonic.split(" ")

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(
                    text = "Close",
                    color = accentColor
                )
            }
        },
        icon = {
            Icon(
                Icons.Default.Key,
                contentDescription = null,
                tint = accentColor
            )
        },
        title = { Text("Recovery Phrase", color = whiteColor) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // index is zero-based, so 1 is added for the displayed numbering.
                words.forEachIndexed { index, word ->
                    Text(
                        text = "${index + 1}. $word",
                        color = whiteColor,
                        fontFamily = FontFamily.Monospace
                    )
                }

                TextButton(
                    onClick = {
                        clipboard.setText(
                            AnnotatedString(
                                mnemonic
                            )
                        )
                    }
                ) {
                    Text(
                        text = "📋 Copy",
                        color = accentColor,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        },
        shape = RoundedCornerShape(28.dp),
        containerColor = dialogContainerColor
    )
}

/**
 * Plain confirmation step for the reset flow: it checks nothing itself and only reports Reset or
 * Cancel, and outside taps count as Cancel.
 */
@Composable
fun premiumResetDialog(
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(
                    containerColor = tronColor
                ),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text(
                    text = "Reset",
                    fontWeight = FontWeight.SemiBold
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(
                    text = "Cancel",
                    color = mutedTextColor
                )
            }
        },
        icon = {
            Icon(
                Icons.Default.Warning,
                contentDescription = null,
                tint = tronColor
            )
        },
        title = { Text("Reset Wallet", color = whiteColor) },
        text = { Text("This action cannot be undone.", color = mutedTextColor) },
        shape = RoundedCornerShape(28.dp),
        containerColor = dialogContainerColor
    )
}

/**
 * Picker that lists exactly three networks in a fixed order, each row paired with a two-colour
 * swatch. There is no confirm button: tapping a row reports that network and the caller closes the
 * dialog. Cancel and outside taps both call onDismiss.
 */
@Composable
fun premiumNetworkSelectionDialog(
    onDismiss: () -> Unit,
    onNetworkSelected: (com.welbetra.wallet.domain.model.Network) -> Unit
) {
    // Rebuilt on every recomposition; the list order is the on-screen order, and each entry pairs
    // a network with its swatch gradient stops.
    val networks = listOf(
        com.welbetra.wallet.domain.model.Network.TRON to listOf(tronColor, Color(0xFFFF4757)),
        com.welbetra.wallet.domain.model.Network.ETHEREUM to listOf(networkStartColor, networkEndColor),
        com.welbetra.wallet.domain.model.Network.SOLANA to listOf(ethereumColor, networkEndColor)
    )

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(
                    text = "Cancel",
                    color = mutedTextColor
                )
            }
        },
        icon = {
            Icon(
                Icons.Default.VpnKey,
                contentDescription = null,
                tint = networkEndColor
            )
        },
        title = { Text("Select Network", color = whiteColor) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Destructures each pair into the network and its gradient stops; the row label
                // comes from displayName.
                networks.forEach { (network, colors) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(toggleOffColor)
                            .clickable {
                                onNetworkSelected(network)
                            }
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .background(
                                    brush = Brush.linearGradient(colors),
                                    shape = CircleShape
                                )
                        )

                        Spacer(
                            modifier = Modifier.width(12.dp)
                        )

                        Text(
                            text = network.displayName,
                            color = whiteColor,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        },
        shape = RoundedCornerShape(28.dp),
        containerColor = dialogContainerColor
    )
}

/**
 * Shows one exported key with a copy button and a warning. Copying sets copied to true, and a
 * LaunchedEffect keyed on it waits 2000 ms and sets it back, so the label reads "Copied" for two
 * seconds. The key only changes when copied goes from false to true, so a second tap within those
 * two seconds copies again but does not restart the timer.
 */
@Composable
fun premiumPrivateKeyDialog(
    privateKey: String,
    networkName: String,
    onDismiss: () -> Unit
) {

    val clipboard = LocalClipboardManager.current

    var copied by remember {
        mutableStateOf(false)
    }

    // If the dialog leaves composition during the wait, the effect is cancelled and the reset is
    // skipped along with the rest of the dialog's state.
    LaunchedEffect(copied) {

        if (copied) {

            kotlinx.coroutines.delay(2000)

            copied = false
        }
    }

    AlertDialog(

        onDismissRequest = onDismiss,

        confirmButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(
                    text = "Close",
                    color = mutedTextColor
                )
            }
        },

        icon = {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .shadow(
                        24.dp,
                        CircleShape,
                        spotColor = networkEndColor.copy(
                            alpha = 0.6f
                        )
                    )
                    .background(
                        brush = androidx.compose.ui.graphics.Brush.linearGradient(
                            listOf(
                                networkEndColor,
                                networkEndColor.copy(alpha = 0.7f)
                            )
                        ),
                        shape = CircleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    Icons.Default.Key,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = whiteColor
                )
            }
        },

        title = {
            Text(
                "$networkName Private Key",
                fontWeight = FontWeight.SemiBold,
                color = whiteColor
            )
        },

        text = {

            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {

                Text(
                    "Keep this secret safe!",
                    style = MaterialTheme.typography.bodyMedium,
                    color = mutedTextColor
                )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            toggleOffColor,
                            RoundedCornerShape(12.dp)
                        )
                        .border(
                            1.dp,
                            dialogOverlayColor,
                            RoundedCornerShape(12.dp)
                        )
                        .padding(16.dp)
                ) {

                    Column(
                        verticalArrangement = Arrangement.spacedBy(
                            8.dp
                        )
                    ) {

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement =
                                Arrangement.SpaceBetween,
                            verticalAlignment =
                                Alignment.CenterVertically
                        ) {

                            Text(
                                "Private Key",
                                style = MaterialTheme.typography.labelSmall,
                                color = mutedTextColor
                            )

                            // A Surface with onClick turns the label into a button; the
                            // transparent colour leaves only its text visible.
                            Surface(
                                onClick = {

                                    clipboard.setText(
                                        AnnotatedString(
                                            privateKey
                                        )
                                    )

                                    copied = true
                                },
                                shape = RoundedCornerShape(10.dp),
                                color = Color.Transparent
                            ) {

                                Text(
                                    if (copied)
                                        "✓ Copied!"
                                    else
                                        "📋 Copy",
                                    modifier = Modifier.padding(
                                        horizontal = 10.dp,
                                        vertical = 6.dp
                                    ),
                                    color =
                                        if (copied)
                                            Color(0xFF10B981)
                                        else
                                            accentColor,
                                    style =
                                        MaterialTheme.typography.labelSmall,
                                    fontWeight =
                                        FontWeight.SemiBold
                                )
                            }
                        }

                        // Monospace with 1 sp letter spacing keeps the characters distinct; no
                        // maxLines is set, so the key wraps over as many lines as it needs.
                        Text(
                            privateKey,
                            style =
                                MaterialTheme.typography.bodyMedium.copy(
                                    fontFamily =
                                        FontFamily.Monospace,
                                    letterSpacing = 1.sp
                                ),
                            color = whiteColor,
                            lineHeight = 22.sp
                        )
                    }
                }

                // Fixed warning strip: red at 10% alpha behind red text and a red icon, shown
                // whatever the network.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Color(0xFFEF4444).copy(
                                alpha = 0.1f
                            ),
                            RoundedCornerShape(10.dp)
                        )
                        .padding(12.dp),
                    verticalAlignment =
                        Alignment.CenterVertically
                ) {

                    Icon(
                        Icons.Default.Warning,
                        contentDescription = null,
                        modifier =
                            Modifier.size(24.dp),
                        tint =
                            Color(0xFFEF4444)
                    )

                    Spacer(
                        modifier =
                            Modifier.width(
                                10.dp
                            )
                    )

                    Text(
                        "Never share your private key with anyone. Anyone with this key can access your funds.",
                        style =
                            MaterialTheme.typography.bodySmall,
                        color =
                            Color(0xFFEF4444),
                        fontWeight =
                            FontWeight.Medium,
                        lineHeight = 16.sp
                    )
                }
            }
        },

        containerColor =
            dialogContainerColor,

        shape = RoundedCornerShape(28.dp)
    )
}
