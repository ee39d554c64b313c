package app.ui

import androidx.activity.ComponentActivity

/**
 * Supplies the view-model provider factory (kind 0) or the view-model store of [activity].
 */
internal class ViewModelOwnerLambda(private val activity: ComponentActivity, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        // Every kind other than 0 yields the store, so 1 and -1 behave alike.
        when (kind) {
            0 -> return activity.defaultViewModelProviderFactory
            else -> return activity.viewModelStore
        }
    }
}
