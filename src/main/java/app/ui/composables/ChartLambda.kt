/*
 * Picks a chart composable by mode and passes it the values as priceData, along with both colors
 * and the modifier: modes 0 and 1 give CandlestickChart, and any other mode gives PriceLineChart.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ChartLambda(
    private val mode: Int,
    private val values: List<Double>,
    private val fillColor: androidx.compose.ui.graphics.Color,
    private val strokeColor: androidx.compose.ui.graphics.Color,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0, 1 -> CandlestickChart(
                priceData = values,
                fillColor = fillColor,
                strokeColor = strokeColor,
                modifier = modifier,
            )

            else -> PriceLineChart(
                priceData = values,
                fillColor = fillColor,
                strokeColor = strokeColor,
                modifier = modifier,
            )
        }
    }
}
