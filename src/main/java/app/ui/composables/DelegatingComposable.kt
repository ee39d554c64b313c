/*
 * Wraps either a PremiumTokenItem or a MnemonicWordChip call in one invokable object, chosen by
 * the public constructor that built it. Both constructors store three values in untyped slots
 * along with a kind code. invoke casts the slots back, so their order must match each
 * constructor's parameters.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.wallet.model.TokenUiModel
import onboarding2.MnemonicWordChip

internal class DelegatingComposable private constructor(private val kind: Int, private val first: Any?, private val second: Any?, private val third: Any?) {
    constructor(token: TokenUiModel, onClick: () -> Unit, index: Int) : this(0, token, onClick, index)
    /**
     * Kind 1 stores index, word and modifier in that order, which is the positional order
     * MnemonicWordChip receives them in.
     */
    constructor(index: Int, word: String, modifier: Modifier) : this(1, index, word, modifier)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> PremiumTokenItem(
                token = first as TokenUiModel,
                onClick = second as () -> Unit,
                index = third as Int,
            )
            1 -> MnemonicWordChip(
                first as Int,
                second as String,
                third as Modifier,
            )
        }
    }
}
