package app.ui.receive

import androidx.compose.material.icons.filled.Close

/**
 * A close icon whose "Close" description is read by accessibility services. It has no state, so
 * one INSTANCE is shared.
 */
internal class SelectNetworkCloseIconLambda() : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit> {
    override operator fun invoke(p1: androidx.compose.runtime.Composer, p2: kotlin.Int) {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.Close,
            contentDescription = "Close"
        )
    }

    companion object {
        val INSTANCE = SelectNetworkCloseIconLambda()
    }
}
