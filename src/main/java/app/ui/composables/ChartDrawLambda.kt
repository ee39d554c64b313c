/*
 * Draws a price chart into a Compose DrawScope, chosen by mode: 0 draws a candle bar for each pair
 * of consecutive points, and any other mode draws a filled area under a stroked line with dots on
 * both ends. Values are mapped to y through minValue and valueRange, so minValue sits on the
 * bottom edge and minValue + valueRange on the top.
 */
package app.ui.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.abs

internal class ChartDrawLambda(
    private val mode: Int,
    private val points: List<Number>,
    private val fillColor: Color,
    private val lineColor: Color,
    private val minValue: Double,
    private val valueRange: Double,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        when (mode) {
            0 -> {
                val width = scope.size.width
                val height = scope.size.height

                // Candlesticks: one candle per step between consecutive points, in fillColor when
                // it rose and in lineColor when it fell.
                val step = width / points.size
                // Maps a value to a y pixel measured down from the top: with height 100, minValue
                // 10 and valueRange 20, a value of 20 gives 100 - 50 = 50.
                fun y(v: Double) = height - ((v - minValue) / valueRange * height).toFloat()
                // Each open/close pair fills the middle 60% of its slot with a 20% margin on each
                // side, and its height is at least 1 pixel so an unchanged price still shows a
                // bar.
                points.map { it.toDouble() }.zipWithNext().forEachIndexed { i, (open, close) ->
                    scope.drawRect(
                        if (close >= open) fillColor else lineColor,
                        Offset(i * step + step * 0.2f, minOf(y(open), y(close))),
                        Size(step * 0.6f, abs(y(open) - y(close)).coerceAtLeast(1f)),
                    )
                }
            }

            else -> {
                val width = scope.size.width
                val height = scope.size.height

                // A line needs two points, so with fewer nothing is drawn in this mode.
                if (points.size >= 2) {
                    // Dividing by size - 1 puts the first point at x = 0 and the last at x =
                    // width, so 5 points on 400 px are 100 px apart.
                    val stepX = width / (points.size - 1)

                    val pts = points.mapIndexed { i, v ->
                        Offset(
                            x = i * stepX,
                            y = height - ((v.toDouble() - minValue) / valueRange * height).toFloat(),
                        )
                    }

                    // The area runs from the bottom-left corner through every point to the
                    // bottom-right corner and closes, so the fill sits under the line.
                    val fillPath = Path().apply {
                        moveTo(0f, height)
                        pts.forEach { lineTo(it.x, it.y) }
                        lineTo(width, height)
                        close()
                    }

                    scope.drawPath(
                        path = fillPath,
                        color = fillColor,
                        style = Fill,
                    )

                    val linePath = Path().apply {
                        pts.forEachIndexed { i, pt ->
                            if (i == 0) {
                                moveTo(pt.x, pt.y)
                            } else {
                                lineTo(pt.x, pt.y)
                            }
                        }
                    }

                    scope.drawPath(
                        path = linePath,
                        color = lineColor,
                        style = Stroke(width = 2.5f),
                    )

                    if (pts.isNotEmpty()) {
                        scope.drawCircle(
                            color = lineColor,
                            radius = 4f,
                            center = pts.first(),
                        )
                        scope.drawCircle(
                            color = lineColor,
                            radius = 4f,
                            center = pts.last(),
                        )
                    }
                }
            }
        }
    }
}
