/*
 * Draws a search icon with a null description, so accessibility services treat it as decorative.
 */
package app.ui.receive

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SelectNetworkSearchIcon() = Icon(Icons.Default.Search, null)
