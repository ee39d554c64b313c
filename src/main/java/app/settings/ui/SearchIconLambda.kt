/*
 * A search icon drawn at 22dp in the secondary text colour.
 */
package app.settings.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * With a null content description, accessibility services treat the icon as decorative.
 */
val SearchIconLambda: @Composable () -> Unit = {

    Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(22.dp), tint = textSecondaryColor)

}
