/*
 * A small "Soon" badge in the accent colour, visible only inside this module.
 */
package app.settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The 10dp by 5dp padding is part of the text's own bounds, so any container wraps the badge with
 * that inset.
 */
internal val SoonBadgeLambda: @Composable () -> Unit = {

    Text(text = "Soon", modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp), color = accentColor, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)

}
