package app.ui.receive

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

/**
 * A fixed semi-bold "Select Network" title. It captures nothing, so one INSTANCE is reused.
 */
internal class SelectNetworkTitleLambda() : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(p1: androidx.compose.runtime.Composer, p2: kotlin.Int) {
        Text(fontWeight = FontWeight.SemiBold, text = "Select Network")
    }

    companion object {
        val INSTANCE = SelectNetworkTitleLambda()
    }
}
