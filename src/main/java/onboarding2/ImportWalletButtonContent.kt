/*
 * Supplies the Import Wallet button's label in accentColor, with the same 17 sp semibold styling
 * as the Create Wallet label.
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Content of the "Import Wallet" outlined button.
internal object ImportWalletButtonContent {
	@Composable
	operator fun invoke(rowScope: RowScope) {
		Text(
			"Import Wallet",
			color = accentColor,
			fontSize = 17.sp,
			fontWeight = FontWeight.SemiBold,
		)
	}
}
