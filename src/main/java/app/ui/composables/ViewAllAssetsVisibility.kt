/*
 * Wraps the asset-count row in a padded, clickable rounded surface for use as animated-visibility
 * content; a tap anywhere on the surface calls the supplied callback.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Animated "view all assets" button: a clickable rounded surface holding [ViewAllAssetsRow].
 */
internal class ViewAllAssetsVisibility(
    private val assetCount: Int,
    private val onClick: () -> Unit,
) {

    /**
     * The AnimatedVisibilityScope receiver limits calls to animated-visibility content; the body
     * itself does not use the scope.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {

        Box(
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = 20.dp, vertical = 12.dp
            )
        ) {

            Surface(
                onClick  = onClick,
                modifier = Modifier.fillMaxWidth(),
                shape    = RoundedCornerShape(20.dp),
                color    = ColorSurfaceTint,
            ) {

                // A new row is built with the count and invoked immediately.
                ViewAllAssetsRow(assetCount)()

            }
        }
    }
}
