/*
 * Draws the biometric setup screen as a callable object: the constructor takes the state and the
 * callbacks, and invoke(padding) lays them out in one scrolling column. When setupState is
 * EnabledState, the screen shows a check icon on a success gradient and a single "Open Wallet"
 * button that calls onActionClick. Any other state shows the fingerprint icon, plus enable and
 * skip buttons wired to onEnableClick and onSkipClick. The disabled flag locks both of those
 * buttons and swaps the enable label. A non-null message adds an error card.
 */
package onboarding2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import onboarding2.UiState.EnabledState

/**
 * The instance keeps no state of its own beyond these values, and invoke reads all of them on each
 * composition. iconScale is a Compose State, so reading iconScale.value inside invoke makes the
 * icon box recompose whenever the animated scale changes.
 */
class BiometricSetupContent(
    private val setupState: SendUiState,
    private val message: String?,
    private val iconScale: State<Float>,
    private val biometricEnabled: Boolean,
    private val onActionClick: () -> Unit,
    private val onSkipClick: () -> Unit,
    private val onEnableClick: () -> Unit,
    private val disabled: Boolean
) {

    /**
     * The modifier order matters here. The outer padding comes before verticalScroll, so the
     * caller's insets stay outside the scrolling area. The 24dp horizontal padding comes after it,
     * so it is applied to the scrolling content itself.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(24.dp))

            // Animated icon container
            Box(
                modifier = Modifier
                    .size(120.dp)
                    .scale(iconScale.value)
                    .background(
                        brush = Brush.linearGradient(
                            colors = if (setupState is EnabledState)
                                listOf(
                                    AppColors.successColor,
                                    AppColors.successColor.copy(alpha = 0.8f)
                                ) else listOf(AppColors.gradientStart, AppColors.gradientEnd)
                        ),
                        shape = CircleShape
                    ), contentAlignment = Alignment.Center
            ) {
                // The check is on the type of setupState. Every SendUiState that is not
                // EnabledState, including SendDefaultState, falls through to the fingerprint
                // branch.
                if (setupState is EnabledState) {
                    Icon(
                        imageVector = Icons.Default.Check,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp),
                        tint = Color.White
                    )
                } else {
                    // biometricEnabled only changes the tint of the fingerprint. When it is true
                    // the icon is white on the gradient circle; when it is false the icon uses
                    // onSurfaceVariant. It has no effect once the state is EnabledState.
                    Icon(
                        imageVector = Icons.Default.Fingerprint,
                        contentDescription = null,
                        modifier = Modifier.size(56.dp),
                        tint = if (biometricEnabled) Color.White
                        else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }

            Spacer(Modifier.height(32.dp))

            // Title
            Text(
                text = if (setupState is EnabledState) "Biometric Enabled!"
                else "Enable Biometric Login",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(12.dp))

            // Description
            Text(
                text = if (setupState is EnabledState)
                    "You can now use your fingerprint or face to unlock your wallet quickly and securely."
                else
                    "Add an extra layer of security with fingerprint or face recognition for quick and secure access.",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(32.dp))

            // Info message
            AnimatedVisibility(
                visible = setupState is SendDefaultState,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // This PIN notice shows only while setupState is SendDefaultState. Any other
                // non-enabled state fades it out, even though the fingerprint branch is still on
                // screen.
                Text(
                    text = "Setting up biometric will require your PIN to verify identity for the first time.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }

            // Success state
            AnimatedVisibility(
                visible = false,
                enter = fadeIn() + scaleIn(),
                exit = fadeOut() + scaleOut()
            ) {
                Text(
                    text = message ?: "",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.SemiBold
                )
            }

            AnimatedVisibility(
                visible = message != null,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The error card depends only on message, so it can appear alongside EnabledState
                // too. AnimatedVisibility keeps this content composed while it fades out after
                // message becomes null, and the fallback text supplies the string during that
                // exit.
                ErrorSetCard(message ?: "Something went wrong")
            }

            Spacer(Modifier.weight(1f))

            // Action buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The same EnabledState type check picks the button set. The enabled case shows
                // exactly one button, while every other case shows the enable and skip pair.
                if (setupState is EnabledState) {
                    // Once setup has succeeded, this button is the only way forward, and it calls
                    // onActionClick. No disabled flag applies to it.
                    Button(
                        onClick = onActionClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.successColor
                        )
                    ) {
                        Text(
                            text = "Open Wallet",
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                } else {
                    // enabled = !disabled means a true disabled stops onEnableClick from firing,
                    // and Material also greys out the button while it is locked.
                    Button(
                        onClick = onEnableClick,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        enabled = !disabled,
                        shape = RoundedCornerShape(16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.accentColor
                        )
                    ) {
                        // AnimatedContent is keyed on disabled, and the lambda parameter receives
                        // that same value. When disabled is true the label reads "Enabling...",
                        // and when it is false the label reads "Enable Biometric". Each flip
                        // cross-fades and scales between the two labels.
                        AnimatedContent(
                            targetState = disabled,
                            transitionSpec = {
                                fadeIn() + scaleIn() togetherWith
                                        fadeOut() + scaleOut()
                            }
                        ) { isEnabling ->
                            if (isEnabling) {
                                Row(
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    Text("Enabling...")
                                }
                            } else {
                                Text(
                                    text = "Enable Biometric",
                                    style = MaterialTheme.typography.labelLarge,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }
                    }

                    // The skip button shares the disabled flag with the enable button, so neither
                    // onSkipClick nor onEnableClick can be triggered while disabled is true.
                    TextButton(
                        onClick = onSkipClick,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !disabled
                    ) {
                        // The text colour follows the same flag, dimming to onSurfaceVariant while
                        // disabled and returning to onSurface otherwise.
                        Text(
                            text = "Skip for now",
                            style = MaterialTheme.typography.bodyMedium,
                            color = if(disabled) MaterialTheme.colorScheme.onSurfaceVariant
                                else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        }
    }
}
