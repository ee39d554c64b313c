/*
 * Draws the filled Add icon, labelled "Add Token" for accessibility services, inheriting the
 * surrounding content color and size.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun AddIconContent() {
                                                        Icon(Icons.Default.Add, contentDescription = "Add Token")
}
