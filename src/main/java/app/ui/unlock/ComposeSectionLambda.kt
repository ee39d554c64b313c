/*
 * Builds composable content lambdas for the unlock and send screens, each capturing a state or
 * callback and reading it only when it runs, plus a three-argument function object that maps its
 * arguments to a task or a callback. The receiver scope of each lambda fixes where it can be used:
 * animated visibility content, a row of top-bar actions, or a lazy-list item.
 */
package app.ui.unlock

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.b_2
import androidx.compose.ui.unit.dp
import app.settings.ui.NetworkSectionHeader
import app.settings.ui.animatedSection
import app.settings.ui.premiumEmptyState
import app.ui.send.FeeRow
import app.ui.send.IconButtonContents
import app.ui.send.PremiumIconButton
import app.ui.send.gradientColors
import app.viewmodel.coroutines.SendState
import app.viewmodel.coroutines.UnlockUiState
import callbacks.IndexedCallback
import sources.TaskSource
import targets.CallbackTarget
import tasks.SuspendTask

/** Error card shown on the unlock screen while an error is present. */
internal fun unlockErrorCard(uiState: UnlockUiState): @Composable AnimatedVisibilityScope.() -> Unit = {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer
        )
    ) {
        // PinErrorCardContent is a ColumnScope extension, so it can only be called inside Card's
        // column content as here.
        PinErrorCardContent(uiState)
    }
}

/** Fee section of the send screen. */
internal fun sendFeeSection(sendState: State<SendState>): @Composable AnimatedVisibilityScope.() -> Unit = {
    FeeRow(
        sendState.value.fee,
        sendState.value.feeFiat,
        sendState.value.total,
        sendState.value.totalFiat,
        sendState.value.currencySymbol,
        sendState.value.feeSpeed
    )
}

/** Action of the send screen's top bar. */
internal fun sendTopBarActions(onClick: () -> Unit): @Composable RowScope.() -> Unit = {
    PremiumIconButton(
        onClick,
        gradientColors = gradientColors,
        content = IconButtonContents.topBarIcon
    )
}

internal fun networksHeaderItem(networks: List<*>): @Composable LazyItemScope.() -> Unit = {
    animatedSection(200) {
        NetworkSectionHeader(networks)
    }
}

/**
 * Reading message.value inside the lambda makes the item show later changes to the message on
 * recomposition.
 */
internal fun networksEmptyItem(message: MutableState<String>): @Composable LazyItemScope.() -> Unit = {
    premiumEmptyState(message.value)
}

internal class _ComposeSectionLambda(
    private val owner: Any?,
    private val kind: Int
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * p1 goes to b_2.z before the branch for every kind; p2 is used only by the callback branch
     * and p3 only by the task branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        b_2.z(p1)
        return when (kind) {
            // kind 5 needs owner to be a TaskSource and any other kind needs a CallbackTarget,
            // otherwise the cast throws ClassCastException.
            5 -> SuspendTask(p3, owner as TaskSource, null, 10)
            else -> IndexedCallback(14, owner as CallbackTarget, p2)
        }
    }
}
