/*
 * Acts as one callable with two roles picked by kind: it either takes a PIN check Result and
 * writes the outcome into the MutableState objects it was built with, or takes a LazyListScope and
 * appends the home screen rows in a fixed order. Constructor slots are typed Any and cast only
 * when invoked, so the same slot is a MutableState in one role and a model, view model or callback
 * in the other. A mismatched kind and argument set fails with ClassCastException at call time.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.platform.UriHandler

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

import app.ui.ScreenContentLambda
import home.HomeListItems
import app.ui.composables.RecentActivityHeader
import app.ui.composables.ScreenItemContent
import home.TransactionKeys
import items.ItemContentLambda
import lists.ListIndexLambda
import model.HomeHeaderModel
import model.HomeUiState

import kotlin.Result
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

// Kinds 0 and 1 handle the result of a PIN check; any other kind fills the home screen list.
class PinSettingsLambda(
    private val owner: Any,
    private val screenState: State<*>,
    private val loadingState: Any,
    private val pinState: Any,
    private val successState: Any,
    private val errorState: Any,
    private val kind: Int
) : Lambda<Any>(1), Function1<Any, Any> {

    override fun invoke(p1: Any): Any {
        when (kind) {
            0 -> {
                val v = p1 as Result<Any?>
                onResult(v)
                return Unit
            }

            // Same handling as kind 0.
            1 -> {
                val v = p1 as Result<Any?>
                onResult(v)
                return Unit
            }

            else -> {
                // Rows appear in call order: header content, the item built from loadingState and
                // pinState, content built from screenState and successState, the recent activity
                // header, then the transaction section and the footer.
                val scope = p1 as LazyListScope
                scope.item(
                    null,
                    null,
                    ComposableLambdaKt.composableLambdaInstance(
                        759136253,
                        true,
                        ScreenContentLambda(4, owner as HomeHeaderModel, screenState)
                    )
                )
                scope.item(
                    null,
                    null,
                    ComposableLambdaKt.composableLambdaInstance(
                        -311383436,
                        true,
                        ScreenItemContent(loadingState as Function0<*>, pinState as Function0<*>, 1)
                    )
                )
                scope.item(
                    null,
                    null,
                    ComposableLambdaKt.composableLambdaInstance(
                        1321514293,
                        true,
                        ScreenContentLambda(5, screenState, successState as HomeViewModel)
                    )
                )
                scope.item(
                    null,
                    null,
                    ComposableLambdaKt.composableLambdaInstance(
                        -1340555274,
                        true,
                        RecentActivityHeader(screenState)
                    )
                )
                // screenState must hold a HomeUiState here, or the cast throws. While transactions
                // load, one placeholder row stands in for them.
                val wallet = (screenState.value as HomeUiState).isTransactionsLoading
                if (wallet) {
                    scope.item(null, null, HomeListItems.loadingItem)
                } else {
                    val pager = (screenState.value as HomeUiState).transactions
                    if (pager.isEmpty()) {
                        scope.item(null, null, HomeListItems.emptyItem)
                    } else {
                        // Only the first ten transactions are listed: 25 entries give 10 rows, and
                        // 3 entries give 3 rows.
                        val collectAsLazyPagingItems = pager.take(10)
                        val composableLambdaInstance = TransactionKeys.keyOf
                        val composableLambdaInstance2 = errorState as UriHandler

                        val type = TransactionKeys.contentTypeOf
                        val size = 5
                        val size1 = 6

                        // A key function is passed only when TransactionKeys.keyOf is non-null;
                        // otherwise rows are keyed by position. Each row's content gets the
                        // trimmed list and the UriHandler cast from errorState.
                        scope.items(
                            collectAsLazyPagingItems.size,
                            if (composableLambdaInstance != null) ListIndexLambda(
                                collectAsLazyPagingItems,
                                size,
                                composableLambdaInstance
                            ) else null,
                            ListIndexLambda(collectAsLazyPagingItems, size1, type),
                            ComposableLambdaKt.composableLambdaInstance(
                                -632812321,
                                true,
                                ItemContentLambda(
                                    3,
                                    collectAsLazyPagingItems,
                                    composableLambdaInstance2
                                )
                            )
                        )
                    }
                }
                // Added after every branch, so the footer is always the last row, even while
                // loading or when the list is empty.
                val pager2 = HomeListItems.footerItem
                scope.item(null, null, pager2)
                return Unit
            }
        }
    }

    /**
     * A Result is either a success or a failure, so exactly one branch below runs. owner is set to
     * false before either branch.
     */
    fun onResult(o: Result<Any?>) {
        (owner as MutableState<Boolean>).value = false
        // A success value that is not a String, including null, makes the cast throw before the
        // remaining states change.
        if (o.isSuccess) {
            (screenState as MutableState<String>).value = o.getOrNull() as String
            (loadingState as MutableState<Boolean>).value = false
            (pinState as MutableState<String>).value = ""
            (successState as MutableState<Boolean>).value = true
        }
        // Failures always show the fixed text "Invalid PIN" rather than the exception's own
        // message.
        if (o.exceptionOrNull() != null) {
            (errorState as MutableState<String?>).value = "Invalid PIN"
        }
    }
}
