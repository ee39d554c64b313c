/*
 * Provides a back-arrow icon as a reusable composable content lambda, tinted with primaryTextColor
 * and labelled "Back" for accessibility services.
 */
package onboarding2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Content lambda: back arrow icon. */
private object ArrowBackIconLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The AutoMirrored variant flips the arrow in right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = primaryTextColor,
        )
    }
}
