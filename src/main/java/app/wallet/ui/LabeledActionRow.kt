/*
 * Forwards every argument unchanged to DetailRow, in the same order.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable

@Composable
fun LabeledActionRow(title: String, description: String, color: Long, enabled: Boolean, onClick: () -> Unit) {
    DetailRow(title, description, color, enabled, onClick)
}
