package app.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import theme.AppShapes
import theme.AppTypography

/** The app's dark palette: near-black surfaces, violet accent, light text. */
private val WalletColorScheme = darkColorScheme(
    primary = Color(0xFF6C5CE7),
    onPrimary = Color.White,
    secondary = Color(0xFF00CEC9),
    onSecondary = Color(0xFF12121A),
    background = Color(0xFF12121A),
    onBackground = Color(0xFFEDEDF4),
    surface = Color(0xFF1C1C28),
    onSurface = Color(0xFFEDEDF4),
    surfaceVariant = Color(0xFF2A2A3A),
    onSurfaceVariant = Color(0xFFB0B0C3),
    error = Color(0xFFFF6B6B),
    onError = Color.White,
)

/**
 * The app's Material theme, as navigation2/ScreenLambda2's theme branch builds it: the colour
 * scheme with [AppTypography] and [AppShapes].
 */
@Composable
fun WalletTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = WalletColorScheme,
        shapes = AppShapes.shapes,
        typography = AppTypography.typography,
        content = content,
    )
}
