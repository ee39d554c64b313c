/*
 * Lays out a token header: an optional round 32dp logo, then the token symbol in bold 20sp text,
 * centred vertically. The symbol comes from the token argument when it has one, and otherwise from
 * the current TokenDetailState.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.wallet.model.TokenDetailState
import app.wallet.model.TokenUiModel
import coil.compose.AsyncImage

@Composable
fun TokenHeaderRow(
            token: TokenUiModel?,
            tokenState: State<TokenDetailState>
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The logo and its spacer appear only when token is non-null and has a logoUrl;
                // otherwise the symbol starts at the row's left edge.
                token?.logoUrl?.let { logo ->
                    AsyncImage(
                        model = logo,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp).clip(CircleShape)
                    )
                    Spacer(Modifier.width(10.dp))
                }
                // tokenState.value is read only when token?.symbol is null, so only in that case
                // does this row recompose on detail-state changes.
                Text(
                    text = token?.symbol ?: tokenState.value.token.symbol,
                    color = primaryText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
