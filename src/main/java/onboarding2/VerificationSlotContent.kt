/*
 * Lays out one row of a word verification slot. The row has a numbered circle, the chosen word or
 * a prompt, a flexible gap and an optional check or cross icon at the right end. Selection
 * recolours the circle, word presence restyles the text, and the icon follows two separate flags.
 */
package onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.VerificationSlotContent(
    isSelected: Boolean,
    word: String?,
    index: Int,
    showStatusIcon: Boolean,
    isCorrect: Boolean,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically
    ) {
        // A selected slot gets an accent-filled circle with white text; otherwise the circle uses
        // surfaceVariant with onSurfaceVariant text.
        Box(
            modifier = Modifier.size(32.dp).background(
                color = if (isSelected) AppColors.Accent else MaterialTheme.colorScheme.surfaceVariant,
                shape = CircleShape
            ), contentAlignment = Alignment.Center
        ) {
            // The index is shown as given, with no offset, so index 3 shows "3".
            Text(
                text = "$index",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        Spacer(modifier = Modifier.width(16.dp))

        // With no word the prompt reads, for example, "Tap to select word #3" in normal weight and
        // muted colour. A chosen word is semibold in onSurface.
        Text(
            text = word ?: "Tap to select word #$index",
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = if (word != null) FontWeight.SemiBold else FontWeight.Normal,
            color = if (word != null) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant
        )

        // The weighted spacer takes all leftover width, which pushes the icon to the row's right
        // edge. It resolves through the Row's scope.
        Spacer(modifier = Modifier.weight(1f))

        // isCorrect only matters while showStatusIcon is true; when it is false no icon is drawn
        // at all.
        if (showStatusIcon) {
            // A correct slot shows a Success-tinted check and a wrong one an Error-tinted cross;
            // the null description leaves the icon unlabelled for accessibility services.
            Icon(
                imageVector = if (isCorrect) Icons.Filled.Check else Icons.Filled.Close,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isCorrect) AppColors.Success else AppColors.Error
            )
        }
    }
}
