package app.settings.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Bottom spacing item at the end of the security screen list.
object SecuritySpacerItemLambda {
    /**
     * Fixed 80 dp height. The lambda takes no item data, so one shared instance serves every use.
     */
    val instance: (@Composable LazyItemScope.() -> Unit) = {
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(80.dp))
    }
}
