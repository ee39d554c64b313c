/*
 * A singleton RowScope extension that draws the fixed label "Continue Without Biometrics" in
 * semibold titleMedium type, for slots such as a button's content.
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object ContinueWithoutBiometricsLambda {
    @Composable
    operator fun RowScope.invoke() {
        Text("Continue Without Biometrics", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
    }
}
