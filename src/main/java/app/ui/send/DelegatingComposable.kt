/*
 * Sends one set of arguments to either a fee row or a security info row, chosen by an integer
 * kind, converting the colour and casting the extra argument to suit the target.
 */
package app.ui.send

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.settings.ui.SecurityInfoItemModern

@Composable
internal fun DelegatingComposable(
    kind: Int,
    firstText: String,
    secondText: String,
    colorValue: Long,
    extra: Any
) {
    // Only kind 0 selects FeeRow. Every other value, negatives included, selects
    // SecurityInfoItemModern. The extra argument must be a String for kind 0 and an ImageVector
    // otherwise, or the cast throws ClassCastException.
    when (kind) {
        0 -> {
            // The Long is reinterpreted as the packed ULong that Color stores internally. Callers
            // must pass Color.value bits, not an ARGB int.
            FeeRow(
                label = firstText,
                value = secondText,
                suggestion = extra as String,
                valueColor = Color(colorValue.toULong())
            )
        }
        else -> {
            SecurityInfoItemModern(
                icon = extra as ImageVector,
                title = firstText,
                value = secondText,
                valueColor = Color(colorValue.toULong())
            )
        }
    }
}
