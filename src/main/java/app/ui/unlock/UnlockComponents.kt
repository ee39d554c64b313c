/*
 * Draws the unlock screen's parts: a lock badge, a row of six PIN dots and a numeric keypad. None
 * of these composables keeps its own state. Every visual change comes from the flags the caller
 * passes in (visible, loading, success, filled count), and animateFloatAsState and
 * animateColorAsState turn those flags into smooth transitions. Key presses go back to the caller
 * only through the callbacks given to NumberPad, and NumberPadButton wraps each one in a clickable
 * 72 dp circle.
 */
@file:JvmName("UnlockComponents")

package app.ui.unlock

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * The lock and the dots share this green, so on success both change colour together.
 */
private val successColor = Color(0xFF4CAF50)

/** The lock at the top of the unlock screen: grows in when visible, opens on success, spins while checking. */
@Composable
fun AnimatedLockIcon(isSuccess: Boolean, isLoading: Boolean, visible: Boolean, modifier: Modifier = Modifier) {
    // The scale animates from 0 to 1 once visible turns true, so the lock grows in instead of
    // popping up. While visible is false it is drawn at zero size.
    val scale by animateFloatAsState(if (visible) 1f else 0f, label = "lockScale")
    val color by animateColorAsState(if (isSuccess) successColor else AppColors.tint, label = "lockColor")
    Box(modifier.size(96.dp).scale(scale), contentAlignment = Alignment.Center) {
        // The spinner is drawn first, at the full 96 dp. The 80 dp circle is drawn over it, so
        // only the spinner's ring shows around the badge.
        if (isLoading) CircularProgressIndicator(Modifier.size(96.dp), color = color, strokeWidth = 2.dp)
        // The fill is the animated colour at 15% alpha, so it fades between tint and green along
        // with the icon.
        Box(Modifier.size(80.dp).clip(CircleShape).background(color.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            Icon(if (isSuccess) Icons.Default.LockOpen else Icons.Default.Lock, contentDescription = null, tint = color, modifier = Modifier.size(40.dp))
        }
    }
}

/** Six dots, the first [length] filled; the digits themselves are never shown. */
@Composable
fun PinIndicator(length: Int, shouldAnimate: Boolean, isLoading: Boolean, isSuccess: Boolean, modifier: Modifier = Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // The count is fixed at six dots. For example, length 3 fills indices 0 to 2. Any length
        // of 6 or more fills all six, and 0 or less fills none.
        repeat(6) { PinDot(it < length, shouldAnimate, isLoading, isSuccess) }
    }
}

@Composable
fun PinDot(isFilled: Boolean, shouldAnimate: Boolean, isLoading: Boolean, isSuccess: Boolean, modifier: Modifier = Modifier) {
    // A dot grows to 1.2× only when it is filled, animation is requested and no check is running.
    // When loading starts, every dot eases back to 1.
    val scale by animateFloatAsState(if (isFilled && shouldAnimate && !isLoading) 1.2f else 1f, label = "dotScale")
    // Success is tested first, so on success even the unfilled dots turn green.
    val color = when {
        isSuccess -> successColor
        isFilled -> AppColors.tint
        else -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
    }
    Box(modifier.size(16.dp).scale(scale).clip(CircleShape).background(color))
}

/** Digits 1-9, then the biometric key (when given), 0 and delete. */
@Composable
fun NumberPad(onDigit: (String) -> Unit, onDelete: () -> Unit, onBiometric: (() -> Unit)?, enabled: Boolean, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9")).forEach { row ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Each digit key passes its label and onDigit to StringCallbackInvoker as its
                // click action, and its label to DigitTextContent as its content.
                row.forEach { NumberPadButton(StringCallbackInvoker(it, 0, onDigit), enabled, content = DigitTextContent(it)) }
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Without a biometric callback, an empty 72 dp box takes the key's place, so 0 and
            // delete stay in the same columns as the rows above.
            if (onBiometric != null) NumberPadButton(onBiometric, enabled, content = BiometricIconContent)
            else Box(Modifier.size(72.dp))
            NumberPadButton(StringCallbackInvoker("0", 0, onDigit), enabled, content = DigitTextContent("0"))
            NumberPadButton(onDelete, enabled, content = DeleteIconContent)
        }
    }
}

@Composable
fun NumberPadButton(onClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // A disabled button is still drawn, but it takes no clicks.
    Box(
        modifier.size(72.dp).clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) { content() }
}
