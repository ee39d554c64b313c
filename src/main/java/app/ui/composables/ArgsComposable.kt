/*
 * Packs one of three composable calls into a single invokable object. Each public constructor
 * fixes a kind code of 0, 1 or 2 and stores a subject, a callback and a boolean. invoke dispatches
 * on kind to NetworkChip, PremiumAddressCard or SelectableTokenItem.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import app.ui.receive.PremiumAddressCard
import app.ui.send.SelectableTokenItem
import app.wallet.model.TokenUiModel

internal class ArgsComposable private constructor(private val kind: Int, private val subject: Any?, private val action: () -> Unit, private val flag: Boolean) {
    constructor(label: String, selected: Boolean, onClick: () -> Unit) : this(0, label, onClick, selected)
    constructor(text: String, onCopy: () -> Unit, copied: Boolean) : this(1, text, onCopy, copied)
    constructor(token: TokenUiModel, selected: Boolean, onToggle: () -> Unit) : this(2, token, onToggle, selected)

    @Composable
    operator fun invoke() {
        // kind is set only by the three constructors, so one of these branches always runs.
        when (kind) {
            0 -> NetworkChip(
                subject as String,
                flag,
                action,
            )
            // PremiumAddressCard takes the callback before the flag, unlike the other two calls.
            1 -> PremiumAddressCard(
                subject as String,
                action,
                flag,
            )
            2 -> SelectableTokenItem(
                subject as TokenUiModel,
                flag,
                action,
            )
        }
    }
}
