/*
 * Lays out a word list as a numbered grid with three words per row. Each word sits in a rounded
 * surface that holds a MnemonicWordChip, and rows are separated by small gaps. The class is built
 * with the list and then invoked as a composable function.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MnemonicWordGridLambda(
    val `$words`: List<String>,

) {
    @Composable
    operator fun invoke() {
        // chunked(3) makes the last row shorter when the count is not a multiple of three, and an
        // empty list produces no rows at all.
        val rows = `$words`.chunked(3)
        Column(verticalArrangement = Arrangement.Top, modifier = Modifier.padding(16.dp, 16.dp)) {
            rows.forEachIndexed() { rowIndex, row ->
                Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
                    row.forEachIndexed() { colIndex, word ->
                        val index = (rowIndex.times(3)).plus(colIndex).plus(1)
                        // weight(1f) splits the row width evenly among its chips, so a two-word
                        // last row gives each chip half the width.
                        Surface(modifier = Modifier.weight(1f).padding(2.dp), shape = RoundedCornerShape(10.dp), color = toggleOffColor) {
                            MnemonicWordChip(index = index, word = word)
                        }
                    }
                }
                if (rowIndex < rows.size.minus(1)) {
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
        }
        return Unit
    }

}
