/*
 * Builds the wallet backup screens: a shared palette, the activity-scoped view model lookup, two
 * route entry points, and the BackupScreen layout with its word chips. CreateWalletScreen resets
 * the view model's inputs and generates a phrase once. Both routes then read mnemonicWords from
 * the same view model and hand the list to BackupScreen. BackupScreen owns only transient UI state
 * and passes it all to BackupScreenContent inside a transparent Scaffold drawn over a layered
 * gradient.
 */
package onboarding2

import androidx.activity.ComponentActivity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel

/**
 * These are the base colors. The aliases below and most AppColors entries point back to them, so
 * changing one here recolors all of its aliases.
 */
val colorPrimary = Color(0xFF0A0A0F)
val colorSecondary = Color(0xFF1A1A24)
val colorOutline = Color(0xFF2A2A3A)
val colorGradientStart = Color(0xFF667EEA)
val colorGradientEnd = Color(0xFF764BA2)
val colorSurface = Color(0xFFF59E0B)
val colorHighlight = Color(0xFFEF4444)
val colorWhite = Color.White
val colorMuted = Color(0xFFAAAAAA)
val zeroValue = 0

// The same palette under the names the other onboarding screens use.
val primaryTextColor = colorWhite
val secondaryTextColor = colorMuted
val errorColor = colorHighlight
val cardBackground = colorSecondary
val gradientStartColor = colorGradientStart
val gradientEndColor = colorGradientEnd
val accentColor = colorGradientStart

object AppColors {
    val GradientStart = colorGradientStart
    val GradientEnd = colorGradientEnd
    /**
     * GradientStart and gradientStart would both compile to a JVM getter named getGradientStart,
     * so JvmName renames this one to avoid the clash; the same holds for gradientEnd and error
     * below.
     */
    @get:JvmName("gradientStartLower") val gradientStart = colorGradientStart
    @get:JvmName("gradientEndLower") val gradientEnd = colorGradientEnd
    val Primary = colorGradientStart
    val Accent = colorGradientStart
    val accentColor = colorGradientStart
    val Surface = colorSecondary
    val Success = Color(0xFF10B981)
    val successColor = Success
    val Error = colorHighlight
    @get:JvmName("errorLower") val error = colorHighlight
    val errorColor = colorHighlight
}

/**
 * The onboarding screens share one view model, kept by the activity (made by its Hilt factory), so
 * create, verify, set PIN and biometric setup (and import, set PIN) see the same phrase, PIN and
 * progress.
 */
@Composable
fun onboardingViewModel(): OnboardingViewModel = viewModel(LocalContext.current as ComponentActivity)

/**
 * Route create_wallet: a new phrase for this visit (kept when coming back from verify), shown for
 * backup; Continue goes on to verify it. Inputs of an earlier import attempt are dropped.
 */
@Composable
fun CreateWalletScreen(onBackClick: () -> Unit, onWalletCreated: () -> Unit) {
    val viewModel = onboardingViewModel()
    // rememberSaveable runs this block only when no saved value exists, then stores true. Later
    // compositions and activity recreation restore that flag and skip the reset and
    // generateMnemonic calls.
    rememberSaveable {
        viewModel.clearInputs()
        viewModel.pastedText = ""
        viewModel.selectedNetwork = null
        viewModel.generateMnemonic()
        true
    }
    // Reading value here subscribes this composable, so BackupScreen is recomposed with each new
    // list the view model publishes.
    BackupScreen(viewModel.mnemonicWords.collectAsState().value, onBackClick, onWalletCreated)
}

/** Route backup_wallet: the phrase being created, shown again for backup. */
@Composable
fun BackupWalletScreen(onBackClick: () -> Unit, onBackupComplete: () -> Unit) {
    // Generates nothing; it shows whatever list the shared view model currently holds.
    BackupScreen(onboardingViewModel().mnemonicWords.collectAsState().value, onBackClick, onBackupComplete)
}

/**
 * Passes the State objects themselves, not their values, to BackupScreenContent, so the content
 * can both read and change them. These use remember rather than rememberSaveable, so the reveal
 * and both checkboxes start false again after the activity is recreated.
 */
@Composable
fun BackupScreen(
    mnemonicWords: List<String>,
    onBackClick: () -> Unit,
    onContinue: () -> Unit,
    modifier: Modifier = Modifier
) {
    // State for blur reveal
    val isRevealed = remember { mutableStateOf(false) }

    val checkbox1 = remember { mutableStateOf(false) }
    val checkbox2 = remember { mutableStateOf(false) }

    // Clipboard and snackbar
    val clipboardManager = LocalClipboardManager.current
    // One remembered host serves both the Scaffold's SnackbarHost slot and the content, so
    // anything shown through it appears in that slot.
    val snackbarHostState = remember { SnackbarHostState() }
    // This scope is cancelled when BackupScreen leaves composition, ending any coroutine launched
    // in it. The blur below animates between 16 (hidden) and 0 (revealed) whenever isRevealed
    // flips, in either direction.
    val coroutineScope = rememberCoroutineScope()

    // Animate blur amount
    val blurAmount = animateFloatAsState(
        targetValue = if (isRevealed.value) 0f else 16f,
        label = "blurAmount"
    )

    // Layers paint in order: the vertical base gradient, then two radial glows, then the
    // transparent Scaffold, so the glows show through. Glow centers and radii are raw pixels, so
    // the second glow at (900, 1200) lands elsewhere on screens of other size or density.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(colorPrimary, Color(0xFF0F0F18), colorPrimary)
                )
            )
    ) {
        // Ambient background glow - gradient start
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(colorGradientStart.copy(alpha = 0.12f), Color.Transparent),
                        center = Offset(100f, 300f),
                        radius = 500f
                    )
                )
        )
        // Ambient background glow - gradient end
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        colors = listOf(colorGradientEnd.copy(alpha = 0.08f), Color.Transparent),
                        center = Offset(900f, 1200f),
                        radius = 400f
                    )
                )
        )

        // Main scaffold with SnackbarHost
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                BackupTopBarLambda(
                    onBackClick = onBackClick
                )()
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            content = { paddingValues ->
                // Main content
                val content = BackupScreenContent(
                    onContinue = onContinue,
                    mnemonicWords = mnemonicWords,
                    isRevealed = isRevealed,
                    blurAmount = blurAmount,
                    clipboardManager = clipboardManager,
                    coroutineScope = coroutineScope,
                    snackbarHostState = snackbarHostState,
                    checkbox1 = checkbox1,
                    checkbox2 = checkbox2
                )
                content.content(paddingValues)

            },
            containerColor = Color.Transparent
        )
    }
}

/**
 * Index is printed as given followed by a period, so a caller passing 0-based indices shows "0."
 * for the first word.
 */
@Composable
fun MnemonicWordChip(
    index: Int,
    word: String,
    modifier: Modifier = Modifier
) {
    // Clip and border share this one shape so the fill and the outline round their corners alike.
    val shape = RoundedCornerShape(10.dp)

    // Clip comes before background so the gradient stays inside the rounded corners, and padding
    // comes after border so the 12 by 10 dp gap lies inside the outline.
    val chipModifier = modifier
        .clip(shape)
        .background(
            brush = Brush.linearGradient(
                colors = listOf(
                    colorGradientStart.copy(alpha = 0.08f),
                    colorGradientEnd.copy(alpha = 0.05f)
                )
            )
        )
        .border(
            width = 1.dp,
            color = colorOutline,
            shape = shape
        )
        .padding(horizontal = 12.dp, vertical = 10.dp)

    Box(modifier = chipModifier) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The number uses the smaller style in the gradient start color, kept apart from the
            // white word by the 6 dp spacer.
            Text(
                text = "$index.",
                style = MaterialTheme.typography.bodySmall,
                color = colorGradientStart,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = word,
                style = MaterialTheme.typography.bodyMedium,
                color = colorWhite,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
