package app.ui.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.navigation.clipRounded

/**
 * A 40 × 4 dp bar with 12 dp above and below, so it is 28 dp tall in total.
 */
internal class ReceiveScreenSpacerLambda() : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(p1: androidx.compose.runtime.Composer, p2: kotlin.Int) {
        Box(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .width(40.dp)
                .height(4.dp)
                .clipRounded(2)
                .background(textDisabled)
        )
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every call.
         */
        val INSTANCE = ReceiveScreenSpacerLambda()
    }
}
