/*
 * Shows a top app bar with the given title and a back button whose click calls onNavigateBack.
 */
package onboarding2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * TopAppBar is experimental in Material3, so callers must opt in to use it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetPinTopBarContent(
  title: String,
  onNavigateBack: () -> Unit,
) {
  // The transparent container lets whatever is behind the bar show through.
  TopAppBar(
    title = { Text(title) },
    navigationIcon = {
      IconButton(onClick = onNavigateBack) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
      }
    },
    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
  )
}
