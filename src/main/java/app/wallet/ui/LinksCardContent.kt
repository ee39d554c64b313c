/*
 * Builds the body of the Links card in the same shape as the Features card: a padded Column, a
 * semibold heading, an addSpacer call, then five ComingSoonLinkItem rows. Each row is given only
 * an icon and a title. No click handler or destination is passed from here.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.addSpacer

/**
 * Content of the "Links" card.
 */
internal object LinksCardContent {
    @Composable
    fun androidx.compose.foundation.layout.ColumnScope.Content() {
        // One 16.dp padding wraps the heading and every row together.
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Links",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )

            // 8f here, half the 16f used under the Features heading.
            addSpacer(8f, Modifier)

            // Rows render in call order. Adding a link means adding another call with an icon and
            // a title.
            ComingSoonLinkItem(
                icon = Icons.Filled.Language,
                title = "Website"
            )

            ComingSoonLinkItem(
                icon = Icons.Filled.Description,
                title = "Terms of Service"
            )

            ComingSoonLinkItem(
                icon = Icons.Filled.PrivacyTip,
                title = "Privacy Policy"
            )

            ComingSoonLinkItem(
                icon = Icons.Filled.Code,
                title = "Open Source Licenses"
            )

            ComingSoonLinkItem(
                icon = Icons.Filled.BugReport,
                title = "Report a Bug"
            )
        }
    }
}
