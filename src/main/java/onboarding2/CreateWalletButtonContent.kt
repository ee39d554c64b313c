/*
 * Draws the Create Wallet button face: a box filling the button, painted with a linear gradient
 * from gradientStartColor to gradientEndColor, with a centred white label.
 */
package onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import androidx.compose.ui.unit.sp

// Content of the "Create Wallet" button: gradient background with centered label.
internal object CreateWalletButtonContent {
	@Composable
	operator fun invoke(rowScope: RowScope) {
		// Brush.linearGradient without offsets runs corner to corner, from top-left to
		// bottom-right, across the whole box.
		Box(
			modifier = Modifier.fillMaxSize().background(Brush.linearGradient(listOf(gradientStartColor, gradientEndColor))),
			contentAlignment = Alignment.Center,
		) {
			Text(
				"Create Wallet",
				color = Color.White,
				fontSize = 17.sp,
				fontWeight = FontWeight.SemiBold,
			)
		}
	}
}
