/*
 * Draws the filled Close icon, labelled "Clear" for accessibility; the search field shows it as
 * its clear button.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun CloseIconContent() {
                                                        Icon(Icons.Default.Close, contentDescription = "Clear")
}
