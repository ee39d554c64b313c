package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Back arrow icon shown in the transaction list's top bar.
 */
internal object BackIconLambda2 {
    /**
     * AutoMirrored arrow flips in right-to-left layouts, so it keeps pointing toward the start
     * edge.
     */
    @Composable
    fun Content() {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = textWhite
        )
    }
}
