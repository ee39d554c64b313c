package app.navigation2

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import app.navigation.NavTransitionSpec
import app.ui.BottomNavItemData

/**
 * Click actions of several screens under one class, as their callers name it; [kind] picks the
 * body: 3 a bottom bar tab, 9 a sort option, 16 the send button, any other the mnemonic copy.
 */
class ScreenActionLambda(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // The tab's route, one copy of each tab, their state kept below "home".
            3 -> (second as NavController).navigate(
                (first as BottomNavItemData).route,
                NavTransitionSpec.saveHomeOptions as NavOptionsBuilder.() -> Unit
            )
            9 -> (first as (Any?) -> Unit)(second)
            // The send button goes on to the confirm step.
            16 -> (second as () -> Unit)()
            else -> (first as ClipboardManager).setText(AnnotatedString(second as String))
        }
    }
}
