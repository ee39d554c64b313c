/*
 * Shows the "Mainnets" section header inside a lazy list item.
 */
package app.ui.receive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MainnetsHeader() = SectionHeader(title = "Mainnets")
