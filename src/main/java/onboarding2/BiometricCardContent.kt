/*
 * Draws a full-width card with 12dp rounded corners on the app surface colour. Its body is the
 * shared card content held in BiometricSetupScreenComposables.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedVisibilityScope.BiometricCardContent() {
    // The card content lambda comes from that shared holder, so changing it there changes this
    // card.
    Card(
        modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(
            containerColor = AppColors.Surface
        ), content = BiometricSetupScreenComposables.cardContent
    )
}
