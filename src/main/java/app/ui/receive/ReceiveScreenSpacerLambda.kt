/*
 * Stateless composable that draws a small rounded bar, 40 by 4 dp, with 12 dp of space above and
 * below it; INSTANCE is a shared instance.
 */
package app.ui.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip

internal class ReceiveScreenSpacerLambda() {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .padding(vertical = 12.dp)
                .width(40.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(textDisabled)
        )
    }

    companion object {
        val INSTANCE = ReceiveScreenSpacerLambda()
    }
}
