/*
 * Draws the filled Search icon with a null content description, so accessibility services skip it.
 * The search field places it as its leading icon beside the placeholder.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SearchIconContent() {
                                                        Icon(
                                                            imageVector = Icons.Default.Search,
                                                            contentDescription = null
                                                        )
}
