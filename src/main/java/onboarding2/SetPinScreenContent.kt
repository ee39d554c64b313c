/*
 * Lays out a PIN entry screen from top to bottom: a gradient lock badge, title, subtitle, a row of
 * dots for the digits entered so far, a fading error message and a number pad pinned to the
 * bottom. pinState and showError are read during composition, so a change to either recomposes the
 * screen. The digit and backspace handlers get the same enabled flag, haptic and pinState, so key
 * presses act on the string whose length the dots show.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * pinState is shared with the digit and backspace handlers built below, and this class reads only
 * its length. showError is read-only, and errorMessage appears only while showError is true.
 */
class SetPinScreenContent(
    private val title: String,
    private val subtitle: String,
    private val enabled: Boolean,
    private val errorMessage: String?,
    private val pinState: MutableState<String>,
    private val showError: State<Boolean>,
    private val haptic: HapticFeedback,
) {
    /**
     * paddingValues are applied first and the 24dp horizontal padding is added inside them, so a
     * 16dp side inset gives 40dp of total side margin.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // Lock icon
            Box(
                modifier =
                    Modifier
                        .size(72.dp)
                        .background(
                            brush =
                                Brush.linearGradient(
                                    colors =
                                        listOf(
                                            AppColors.GradientStart,
                                            AppColors.GradientEnd,
                                        ),
                                ),
                            shape = CircleShape,
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // The 36dp icon is half the 72dp badge diameter and is centred by the Box, tinted
                // white over the gradient.
                Icon(
                    Icons.Default.Lock,
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = Color.White,
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = title,
                style = MaterialTheme.typography.headlineMedium,
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )

            // A 48dp gap separates the heading text from the PIN dots.
            Spacer(modifier = Modifier.height(48.dp))

            // PIN dots
            PinDots(
                pinLength = pinState.value.length,
                showError = showError.value,
                enabled = enabled,
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Error message
            AnimatedVisibility(
                visible = showError.value && errorMessage != null,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // This shows only when showError is true and errorMessage is non-null. The
                // empty-string fallback keeps the text a String and covers the fade-out, during
                // which the content can still compose after errorMessage has turned null.
                Message(
                    text = errorMessage ?: "",
                    style = MessageStyle.ERROR
                )
            }

            // In a Column that fills the whole height, this weighted spacer takes all leftover
            // space and pushes the number pad to the bottom. If the content above already fills
            // the screen, it gets zero height.
            Spacer(modifier = Modifier.weight(1f))

            // Number pad
            NumberPad(
                onNumberClick = PinDigitInput(enabled, haptic, pinState),
                onBackspace = PinBackspaceHandler(enabled, haptic, pinState),
                enabled = !enabled,
            )

            // Keeps a fixed 48dp margin below the number pad.
            Spacer(modifier = Modifier.height(48.dp))
        }
    }
}
