/*
 * Lays out a dialog body that shows a private key: a warning card, the key in a rounded panel, and
 * a full-width button that copies it. The button writes the key to the given clipboard and sets
 * copiedState to true. CopyButtonContent and the button's background both read that flag, so one
 * state object drives the label change and the tint change.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * copiedState comes from the caller, so its value outlives this composable, and here it is only
 * ever set to true.
 */
@Composable

private fun PremiumPrivateKeyDialogContent(

    privateKey: String,

    copiedState: MutableState<Boolean>,

    clipboardManager: ClipboardManager

) {

    // Children stack top to bottom, aligned to the start edge, with fixed spacers setting the
    // gaps.
    Column(

        horizontalAlignment = Alignment.Start,

        verticalArrangement = Arrangement.Top

    ) {

        /* WARNING CARD */

        Surface(

            shape = RoundedCornerShape(16.dp),

            color = tronColor.copy(0.1f)

        ) {

            // Top alignment keeps the icon level with the first line when the warning text wraps.
            Row(

                modifier = Modifier.padding(14.dp),

                verticalAlignment = Alignment.Top

            ) {

                Icon(

                    imageVector = Icons.Default.Warning,

                    contentDescription = null,

                    tint = tronColor,

                    modifier = Modifier.size(22.dp)

                )

                Spacer(Modifier.width(12.dp))

                // The warning text uses the same tronColor as the icon, over a 10% alpha tint of
                // that colour.
                Text(

                    "Never share your private key. Anyone with this key can steal your funds.",

                    color = tronColor,

                    fontSize = 13.sp,

                    lineHeight = 18.sp

                )

            }

        }

        Spacer(Modifier.height(20.dp))

        /* PRIVATE KEY BOX */

        Surface(

            shape = RoundedCornerShape(16.dp),

            color = gradientStartColor

        ) {

            // The full key string is shown as it is, with no masking or truncation.
            Text(

                text = privateKey,

                modifier = Modifier.padding(16.dp),

                color = primaryTextColor,

                fontSize = 13.sp,

                lineHeight = 20.sp

            )

        }

        // Below this gap, the button's background is the copied or default colour at 15% alpha,
        // the same colour CopyButtonContent uses for its icon and label.
        Spacer(Modifier.height(16.dp))

        /* COPY BUTTON */

        Surface(

            onClick = {

                clipboardManager.setText(AnnotatedString(privateKey))

                copiedState.value = true

            },

            shape = RoundedCornerShape(12.dp),

            color = (if (copiedState.value) ethereumColor else networkEndColor)

                .copy(0.15f),

            modifier = Modifier.fillMaxWidth()

        ) {

            CopyButtonContent(copiedState)

        }

    }

}
