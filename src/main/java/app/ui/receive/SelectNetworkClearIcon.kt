/*
 * Draws a close icon whose content description, "Clear", is read by accessibility services.
 */
package app.ui.receive

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun SelectNetworkClearIcon() = Icon(Icons.Default.Close, "Clear")
