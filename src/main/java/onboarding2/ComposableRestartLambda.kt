/*
 * Stores the four arguments of an ImportWordChip call, so invoking this object inside a
 * composition draws that chip.
 */
package onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ComposableRestartLambda(
    private val index: Int,
    private val label: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        ImportWordChip(index = index, label = label, onClick = onClick, modifier = modifier)
    }
}
