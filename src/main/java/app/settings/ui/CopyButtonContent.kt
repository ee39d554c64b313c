/*
 * Draws the inside of a copy button, and switches its icon, colours and label once the shared
 * copied flag turns true.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Every part reads the same flag, so setting copiedState.value to true redraws the icon, tint,
 * label and text colour together. True gives a check mark in ethereumColor, and false gives the
 * copy icon in networkEndColor.
 */
@Composable

fun CopyButtonContent(copiedState: MutableState<Boolean>) {

    // Centres the icon and label on both axes inside a 14dp inset.
    Row(

        modifier = Modifier.padding(14.dp),

        horizontalArrangement = Arrangement.Center,

        verticalAlignment = Alignment.CenterVertically

    ) {

        Icon(

            imageVector = if (copiedState.value) Icons.Default.Check else Icons.Default.ContentCopy,

            contentDescription = null,

            modifier = Modifier.size(18.dp),

            tint = if (copiedState.value) ethereumColor else networkEndColor

        )

        // An 8dp gap separates the 18dp icon from the label.
        Spacer(Modifier.width(8.dp))

        Text(

            text = if (copiedState.value) "Copied!" else "Copy to Clipboard",

            color = if (copiedState.value) ethereumColor else networkEndColor,

            fontWeight = FontWeight.SemiBold

        )

    }

}
