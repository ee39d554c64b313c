/*
 * Supplies a new Compose mutable state holding ActivityFilter.ALL each time it is invoked.
 */
package app.wallet.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object AllFilterStateInit : () -> MutableState<ActivityFilter> {
    override fun invoke(): MutableState<ActivityFilter> =
        mutableStateOf(ActivityFilter.ALL)
}
