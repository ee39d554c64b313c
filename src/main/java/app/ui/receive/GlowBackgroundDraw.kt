/*
 * Paints an ambient background of three radial glows, each a circle filled with a gradient that
 * fades from a faint accent color to transparent. Two of the glows drift with the progress values
 * in the two State objects, which the getters read each time the scope is drawn. The third glow
 * stays fixed.
 */
package app.ui.receive

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class GlowBackgroundDraw(val progressAState: State<Float>, val progressBState: State<Float>) : Function1<DrawScope, Unit> {
  val progressA: Float
    get() {
      return progressAState.value
    }

  val progressB: Float
    get() {
      return progressBState.value
    }

  override operator fun invoke(scope: DrawScope) {
    // The gradient's center and radius match the circle's, so the color fades out exactly at its
    // edge. A progressA of 0 puts the glow at (0.3w, 0.2h), and a progressA of 1 puts it at (0.7w,
    // 0.5h).
    scope.drawCircle(brush=Brush.radialGradient(listOf(GlowColors.accentGold.copy(alpha=0.12f), Color.Transparent), center=Offset(scope.size.width * (0.3f + progressA * 0.4f), scope.size.height * (0.2f + progressA * 0.3f)), radius=scope.size.width * 0.7f), radius=scope.size.width * 0.7f, center=Offset(scope.size.width * (0.3f + progressA * 0.4f), scope.size.height * (0.2f + progressA * 0.3f)))
    // progressB moves this glow the other way across the width: 0 gives (0.7w, 0.6h) and 1 gives
    // (0.4w, 0.8h).
    scope.drawCircle(brush=Brush.radialGradient(listOf(GlowColors.accentPurple.copy(alpha=0.08f), Color.Transparent), center=Offset(scope.size.width * (0.7f - progressB * 0.3f), scope.size.height * (0.6f + progressB * 0.2f)), radius=scope.size.width * 0.5f), radius=scope.size.width * 0.5f, center=Offset(scope.size.width * (0.7f - progressB * 0.3f), scope.size.height * (0.6f + progressB * 0.2f)))
    scope.drawCircle(brush=Brush.radialGradient(listOf(GlowColors.accentOrange.copy(alpha=0.06f), Color.Transparent), center=Offset(scope.size.width * 0.5f, scope.size.height * 0.4f), radius=scope.size.width * 0.4f), radius=scope.size.width * 0.4f, center=Offset(scope.size.width * 0.5f, scope.size.height * 0.4f))
  }
}
