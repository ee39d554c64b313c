package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.unit.dp

/** Corner shapes of the app's Material theme. */
object AppShapes {
    val shapes = Shapes(
        small = RoundedCornerShape(8.dp),
        medium = RoundedCornerShape(12.dp),
        large = RoundedCornerShape(20.dp),
    )
}

/** Type scale of the app's Material theme: Material 3's defaults. */
object AppTypography {
    val typography = Typography()
}
