/*
 * Places two icon buttons in a row. The first is wired to the primary callback and the second to
 * the secondary one, and both take their icon content from IconButtonContents.
 */
package app.ui.send

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
internal fun IconButtonRow(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Declaration order fixes on-screen order: primary first, secondary after, with no Spacer
        // between them.
        IconButton(
            onClick = onPrimaryAction,
            content = IconButtonContents.primaryActionIcon
        )
        IconButton(
            onClick = onSecondaryAction,
            content = IconButtonContents.secondaryActionIcon
        )
    }
}
