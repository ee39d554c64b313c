/*
 * Draws one row of a lazy list, with kind choosing the list and how owner and payload are read.
 * Kind 0 draws a network chip, kind 1 a selectable option chip, and kind 2 a token row on the send
 * screen. Every other kind draws an animated network row from the settings code. Each branch casts
 * items[index] to its row type and works out from owner whether the row is selected.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import components.SelectableTokenItem
import domain.ChipOption
import domain.ChipSelectionState
import domain.Network
import domain.Token
import app.settings.ui.NetworkRowLambda
import settings.animatedSection

// Item content for lazy lists; `kind` selects which list the row belongs to.
class SendListItemContent(private val kind: Int, private val owner: Any?, private val payload: Any?, private val items: List<*>) {
    /**
     * index must be a valid position in items, and no branch reads scope.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // In the last branch the delay is index times 50, plus 50 for each entry in owner, plus
        // 350. With four entries in owner, row 2 gets 100 + 200 + 350 = 650.
        when (kind) {
    // A chip is selected only when owner is a network with the same id, so a null owner leaves
    // every chip unselected. Tapping a chip passes its network to payload.
    0 -> (items[index] as Network).let { network -> NetworkChip(network, ((owner as Network?)?.let { current -> network.id == current.id } ?: false), { (payload as (Network) -> Unit)(network) }) }
    1 -> {
        // Selection is tested by equality with the state's selected option. A selected chip gets a
        // tinted accent background, a stronger accent border and semibold accent text. Any other
        // chip gets a clear background, the plain border and secondary text.
        val item = items[index] as ChipOption; val selected = (owner as ChipSelectionState).selected == item; val tag = payload as (ChipOption) -> Unit
        Box(modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(if (selected) AppColors.Accent.copy(alpha = 0.2f) else Color.Transparent).border(1.dp, if (selected) AppColors.Accent.copy(alpha = 0.5f) else AppColors.Border, RoundedCornerShape(12.dp)).clickable { tag(item) }.padding(horizontal = 14.dp, vertical = 8.dp)) { Text(item.label, color = if (selected) AppColors.Accent else AppColors.TextSecondary, fontSize = 13.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal) }
    }
    // A row is selected when its id matches the view model's selected token. Tapping it runs
    // SendActionLambda kind 3, which selects this token and then calls payload.
    2 -> (items[index] as Token).let { token -> SelectableTokenItem(token, (owner as SendViewModel).uiState.value.selectedToken?.id == token.id, SendActionLambda(owner, token, (payload as () -> Unit), 3)::invoke) }
    // Each row's animation starts after the whole list's base delay, staggered by index.
    else -> (items[index] as Network).let { network -> animatedSection(index * 50 + ((owner as List<*>).size * 50 + 350)) { NetworkRowLambda(1, network, payload as SettingsViewModel)() } }
}
    }
}
