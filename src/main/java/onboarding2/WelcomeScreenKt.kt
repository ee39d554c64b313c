/*
 * Draws a full-screen onboarding welcome screen in Jetpack Compose: a layered gradient background,
 * a logo stack, a headline and two full-width action buttons. A single visibility flag flips to
 * true after the first composition. Three animateFloatAsState values then fade the logo, the
 * headline and the buttons in, each 400 ms after the one before. The screen keeps no other state,
 * and each button click goes straight to a callback passed in by the caller. All sections share
 * the private file-level color constants declared below.
 */
package onboarding2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ==================== WELCOME SCREEN ====================
// Multi-chain wallet onboarding welcome screen

// Colors
private val PrimaryColor = Color(0xFF0A0A0F)
/**
 * Despite its name, this color is used only as the import button's fill at half alpha, not as a
 * border.
 */
private val BorderColor = Color(0xFF1A1A24)
/**
 * Used as the 1 dp outline of the import button.
 */
private val SecondaryColor = Color(0xFF2A2A3A)
/**
 * This start and end pair feeds the background glows, the logo halo and tile, the primary button
 * fill and the colored shadows; the start color also tints the "Multi-Chain Wallet" subtitle.
 */
private val GradientStartColor = Color(0xFF667EEA)
private val GradientEndColor = Color(0xFF764BA2)
/**
 * Used only by the faint third background glow.
 */
private val GlowColor = Color(0xFF06B6D4)
private val WhiteColor = Color.White
/**
 * Description text color; the footer uses the darker FooterTextColor below it.
 */
private val SubtitleColor = Color(0xFFAAAAAA)
private val FooterTextColor = Color(0xFF666666)

/**
 * Each callback is passed directly as a button's onClick, so it runs on every tap, with no
 * debouncing. The caller's modifier goes only on the outermost Box, ahead of fillMaxSize and the
 * background, so caller padding shrinks the painted area instead of sitting inside it.
 */
@Composable
fun WelcomeScreen(
    onCreateWallet: () -> Unit,
    onImportWallet: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Animation states
    var isVisible by remember { mutableStateOf(false) }

    // The Unit key makes this run once per entry into composition. Because isVisible starts false,
    // the first frame draws every section at alpha 0, and the animations then have a change to
    // animate. If the flag started true, each animateFloatAsState would begin at 1 and nothing
    // would fade. Since the flag is held with remember, leaving and re-entering composition plays
    // the fade again.
    LaunchedEffect(Unit) {
        isVisible = true
    }

    // The logo fades from 0 to 1 over 1000 ms, starting at once, so it is fully shown at 1000 ms.
    val logoAlpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(1000),
        label = "logoAlpha",
    )

    // The 400 ms delay makes the headline section run from 400 ms to 1400 ms, overlapping the logo
    // fade.
    val contentAlpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(1000, delayMillis = 400),
        label = "contentAlpha",
    )

    // The buttons fade from 800 ms to 1800 ms. Modifier.alpha only changes drawing, so the buttons
    // take clicks even while they are still transparent.
    val buttonsAlpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(1000, delayMillis = 800),
        label = "buttonsAlpha",
    )

    // A Box draws its children in order, so the three glow layers paint over this vertical
    // gradient and the content column paints over all of them.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        PrimaryColor,
                        Color(0xFF0F0F18),
                        Color(0xFF0A0A12),
                    ),
                ),
            ),
    ) {
        // Background glow effects
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            GradientStartColor.copy(alpha = 0.15f),
                            Color.Transparent,
                        ),
                        center = Offset(200f, 400f),
                        radius = 600f,
                    ),
                ),
        )

        // Gradient centers and radii here are in pixels, not dp, so where a glow lands depends on
        // screen density and width. For example, this center sits 800 px from the left edge, which
        // on a narrow display can fall near or past the right edge. Only the part inside the 500
        // px radius is visible.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            GradientEndColor.copy(alpha = 0.12f),
                            Color.Transparent,
                        ),
                        center = Offset(800f, 300f),
                        radius = 500f,
                    ),
                ),
        )

        // Smallest and faintest of the three glows, with a 400 px radius and alpha 0.08. Its
        // center lies 1200 px down, so on short screens most of it can fall below the visible
        // area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.radialGradient(
                        colors = listOf(
                            GlowColor.copy(alpha = 0.08f),
                            Color.Transparent,
                        ),
                        center = Offset(600f, 1200f),
                        radius = 400f,
                    ),
                ),
        )

        // Main content column
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .padding(top = 100.dp, bottom = 48.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top section - Logo and visual
            Column(
                modifier = Modifier
                    .alpha(logoAlpha),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Logo container with a blurred glow behind the logo
                Box(
                    contentAlignment = Alignment.Center,
                ) {
                    // A 140 dp blurred halo that is 15 dp larger on each side than the 110 dp
                    // tile. It comes first in a center-aligned Box, so the tile paints over it.
                    // The radial gradient has no explicit center or radius, so it follows the halo
                    // box. In the tile's chain, the shadow sits before the clip so the rounded
                    // clip does not cut off the shadow.
                    Box(
                        modifier = Modifier
                            .size(140.dp)
                            .blur(40.dp)
                            .background(
                                brush = Brush.radialGradient(
                                    colors = listOf(
                                        GradientStartColor.copy(alpha = 0.6f),
                                        GradientEndColor.copy(alpha = 0.3f),
                                        Color.Transparent,
                                    ),
                                ),
                                shape = CircleShape,
                            ),
                    )

                    // Logo tile
                    Box(
                        modifier = Modifier
                            .size(110.dp)
                            .shadow(
                                elevation = 24.dp,
                                shape = RoundedCornerShape(28.dp),
                                spotColor = GradientStartColor.copy(alpha = 0.5f),
                            )
                            .clip(RoundedCornerShape(28.dp))
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        GradientStartColor,
                                        GradientEndColor,
                                    ),
                                    start = Offset(0f, 0f),
                                    end = Offset(200f, 200f),
                                ),
                            )
                            .border(
                                width = 2.dp,
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        Color.White.copy(alpha = 0.3f),
                                        Color.White.copy(alpha = 0.1f),
                                    ),
                                ),
                                shape = RoundedCornerShape(28.dp),
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Letter logo
                        Text(
                            text = "E",
                            fontSize = 52.sp,
                            fontWeight = FontWeight.Bold,
                            color = Color.White,
                        )
                    }
                }

                // The logo stack is as tall as the 140 dp halo, not the 110 dp tile. The visible
                // tile therefore ends 15 dp above the stack's bottom, leaving about 47 dp of space
                // above the app name.
                Spacer(modifier = Modifier.height(32.dp))

                // App name
                Text(
                    text = "EVO",
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    color = WhiteColor,
                    letterSpacing = 1.sp,
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Uses the gradient start color and 2 sp letter spacing, wider than the 1 sp on
                // the name, to set it apart from the white title.
                Text(
                    text = "Multi-Chain Wallet",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = GradientStartColor,
                    letterSpacing = 2.sp,
                )
            }

            // Middle section - Headline and description
            Column(
                modifier = Modifier
                    .alpha(contentAlpha),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The parent column uses SpaceBetween, which pins the logo section to the top
                // padding and the buttons to the bottom, leaving this section centered in equal
                // gaps. The \n forces a two-line headline, and the 36 sp line height gives 8 sp of
                // leading over the 28 sp font.
                Text(
                    text = "Your Gateway to\nDecentralized Finance",
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = WhiteColor,
                    textAlign = TextAlign.Center,
                    lineHeight = 36.sp,
                )

                Spacer(modifier = Modifier.height(20.dp))

                // The explicit \n splits the text at a fixed point. On narrow widths the second
                // line can wrap again, giving three lines.
                Text(
                    text = "Securely store, send, and receive\ncryptocurrencies across multiple blockchains",
                    fontSize = 16.sp,
                    color = SubtitleColor,
                    textAlign = TextAlign.Center,
                    lineHeight = 26.sp,
                )
            }

            // Bottom section - CTA buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(buttonsAlpha),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Primary button - Create Wallet
                Button(
                    onClick = onCreateWallet,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp)
                        .shadow(
                            elevation = 16.dp,
                            shape = RoundedCornerShape(16.dp),
                            spotColor = GradientStartColor.copy(alpha = 0.5f),
                        ),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                    ),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    // The transparent container color and zero contentPadding let this Box fill
                    // the whole 58 dp button, so the gradient runs edge to edge inside the
                    // button's 16 dp rounded shape. The gradient end is in pixels, and the default
                    // clamp tiling keeps any part past 400 px at the solid end color.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                brush = Brush.linearGradient(
                                    colors = listOf(
                                        GradientStartColor,
                                        GradientEndColor,
                                    ),
                                    start = Offset(0f, 0f),
                                    end = Offset(400f, 100f),
                                ),
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Centers its single Text in both directions; any items added here would
                        // be laid out side by side.
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The explicit white replaces the content color the button would
                            // otherwise give the text.
                            Text(
                                text = "Create Wallet",
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = Color.White,
                            )
                        }
                    }
                }

                // Secondary button - Import Wallet
                OutlinedButton(
                    onClick = onImportWallet,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.outlinedButtonColors(
                        containerColor = BorderColor.copy(alpha = 0.5f),
                        contentColor = WhiteColor,
                    ),
                    border = BorderStroke(
                        width = 1.dp,
                        color = SecondaryColor,
                    ),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Sets the same white the button already provides through contentColor, so
                        // changing only that parameter will not recolor this label.
                        Text(
                            text = "Import Existing Wallet",
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color.White,
                        )
                    }
                }

                // Adds 16 dp on top of the column's 14 dp spacedBy gap, so the footer sits 30 dp
                // below the import button. The footer fills the full width, which lets
                // TextAlign.Center center it even though this column aligns children to the start.
                Spacer(modifier = Modifier.height(16.dp))

                // Footer text
                Text(
                    text = "By continuing, you agree to our Terms of Service\nand Privacy Policy",
                    fontSize = 12.sp,
                    color = FooterTextColor,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
