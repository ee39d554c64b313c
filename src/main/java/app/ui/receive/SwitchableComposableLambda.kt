package app.ui.receive

import androidx.compose.runtime.Composer

class SwitchableComposableLambda(
    val primaryText: String,
    val secondaryText: String,
    val action: kotlin.jvm.functions.Function0<Unit>,
    val changed: Int,
    val variant: Int // selects which composable is recomposed
) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    /**
     * variant 0 shows the request-amount card. Any other value shows the private-key dialog with
     * the same texts and action.
     */
    override fun invoke(composer: Composer, p2: Int) {
        when (variant) {
            0 -> {
                PremiumRequestAmountCard(primaryText, secondaryText, action)
            }
            else -> {
                app.settings.ui.premiumPrivateKeyDialog(primaryText, secondaryText, action)
            }
        }
    }
}
