package app.ui.composables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.ui.send.AmountTextContent
import app.ui.send.PremiumBalanceInfo
import app.ui.send.primaryColor
import app.wallet.model.TokenUiModel

/**
 * Content shared by several token screens:
 * 0 is the remove-token dialog text, 1 the tinted amount chip (shown only
 * when a token is given), anything else the balance info block.
 */
internal class DialogContentLambda(
    val kind:  Int,
    val token: TokenUiModel?,
) {
    @Composable
    operator fun invoke() {
        when (kind) {

            // Kind 0 needs a token: a null token throws here.
            0 -> Text(
                "Are you sure you want to remove " +
                        "${token!!.name} (${token.symbol})? " +
                        "You can add it back later."
            )

            // Kind 1 with a null token draws nothing.
            1 -> if (token != null) Surface(
                shape = RoundedCornerShape(10.dp),
                color = primaryColor.copy(alpha = 0.15f)
            ) {
                // token is a val, so the null check above smart-casts it to non-null here.
                AmountTextContent(
                    token = token
                )
            }

            else -> PremiumBalanceInfo(
                token = token,
            )
        }
    }
}
