/*
 * Packs several unrelated callback bodies into one Function1 class. The kind passed at
 * construction picks which body runs and what types the three untyped fields are cast to. The
 * generic invoke sends kinds 0, 2 and 3 to the DisposableEffectScope overload and kinds 6 to 9 to
 * the LazyListScope overload. Kinds 10 and above go to the Throwable overload. Kinds 1, 4 and 5
 * run inline. The fields must hold exactly the types the chosen kind casts them to; otherwise the
 * cast throws ClassCastException when the lambda is invoked.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ui2

import app.back.Effect
import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.LifecycleOwner
import backstack.EntryFactory
import channels.ChannelCore
import channels.ChannelSymbols
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import common.UndeliveredElementUtil
import composables.ItemKeySelector
import app.ui.composables.SendListItemContent
import coroutines.CoroutineScope
import coroutines.ExceptionHandling
import app.navigation2.DialogNavigator
import dialog.NavEntryDisposable
import history.FilterChipContent
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import launching.CoroutineLauncher
import navigation.Destination
import navigation.NavBackStackEntry
import navigation.Navigator
import receive.ReceiveScreenState
import scan.ScanResultCallback
import scanner.WrappedScanCallback
import app.ui.send.PairKeyMapperLambda
import app.ui.LifecycleObserverDisposable
import app.settings.ui.SecurityItemContent
import app.ui.SessionLockObserver
import settings.SettingsScreenKt
import settings.SettingsSectionLambda
import app.wallet.ui.ActivityFilter
import app.wallet.ui.FieldSelector
import app.wallet.ui.ListElementMapper
import app.wallet.ui.ShowCopiedSnackbarLambda

// One class for several lambda bodies; kind selects which one runs.
class AuthScreenLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /**
     * Takes the owner before the manager but stores the manager in first and the owner in second,
     * the slots the session-lock branch reads them from, and fixes kind to 3.
     */
    constructor(owner: LifecycleOwner, manager: SessionManager, model: AuthViewModel) : this(manager, owner, model, 3)

    /**
     * Runs as DisposableEffect setup: each branch registers something and returns a disposable
     * that receives the objects it registered. Kinds 0 and 2 have their own branches; kind 3, and
     * any other kind that reaches here, takes the session-lock branch.
     */
    fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return when (kind) {
            0 -> {
                val dispatcher = first as Effect
                val owner = second as LifecycleOwner
                val callback = third as ComposeDestination
                // The same callback instance that is added here is handed to DisposeAction with
                // mode 1, so disposal works on the object that was registered.
                dispatcher.addCallback(owner, callback)
                DisposeAction(callback, 1)
            }
            2 -> {
                val entries = first as SnapshotStateList<NavBackStackEntry>
                val entry = second as NavBackStackEntry
                // The entry is added to the shared snapshot list before the disposable is built,
                // and the disposable receives the navigator, the entry and the list together.
                entries.add(entry)
                val navigator = third as DialogNavigator
                NavEntryDisposable(navigator, entry, entries)
            }
            else -> {
                val manager = first as SessionManager
                val model = third as AuthViewModel
                val observer = SessionLockObserver(manager, model)
                val owner = second as LifecycleOwner
                // The observer is built from the session manager and the auth view model and added
                // to the owner's lifecycle; the returned disposable keeps both the owner and the
                // observer.
                owner.lifecycle.addObserver(observer)
                LifecycleObserverDisposable(owner, observer, 0)
            }
        }
    }

    /**
     * Fills a LazyListScope. Kinds 6 to 8 emit one row per list element; kind 9, and any other
     * kind that reaches here, emits a fixed run of settings items.
     */
    fun invoke(scope: LazyListScope) {
        when (kind) {
            6 -> {
                val options = ActivityFilter.options
                val selections = first as Map<*, *>
                val filter = second as ActivityFilter
                val onSelect = third as Function1<*, *>
                val keySelector = FieldSelector.instance
                // The key argument is null, so rows are identified by position; ListElementMapper
                // gives each row its content type. With three options this emits three rows, each
                // drawn by FilterChipContent with the current selections and filter.
                scope.items(
                    options.size,
                    null,
                    ListElementMapper(options, 0, keySelector),
                    composableLambdaInstance(-632812321, true,
                        FilterChipContent(options, selections, filter, onSelect, 2))
                        as @Composable LazyItemScope.(Int) -> Unit
                )
                return
            }
            7 -> {
                val chips = first as List<*>
                val receiveState = second as ReceiveScreenState
                val onSelect = third as Function1<*, *>
                val keySelector = ItemKeySelector.defaultSelector
                // As in kind 6, there is no key and one row is emitted per chip; each row receives
                // the receive state and the selection callback.
                scope.items(
                    chips.size,
                    null,
                    ListElementMapper(chips, 3, keySelector),
                    composableLambdaInstance(-632812321, true,
                        SendListItemContent(0, receiveState, onSelect, chips))
                        as @Composable LazyItemScope.(Int) -> Unit
                )
                return
            }
            8 -> {
                // The list is read from the State while the scope is being filled, so its size at
                // that moment fixes the row count for this pass.
                val entries = (first as State<*>).value as List<*>
                val keySelector = PairKeyMapperLambda.keySelector
                val model = second as SendViewModel
                val onConfirm = third as Function0<*>
                val typeSelector = PairKeyMapperLambda.typeSelector
                // A key function is passed only when PairKeyMapperLambda.keySelector is non-null;
                // otherwise rows fall back to positional identity. The content type always comes
                // from typeSelector.
                scope.items(
                    entries.size,
                    if (keySelector != null) ListElementMapper(entries, 13, keySelector) else null,
                    ListElementMapper(entries, 14, typeSelector),
                    composableLambdaInstance(-632812321, true,
                        SendListItemContent(2, model, onConfirm, entries))
                        as @Composable LazyItemScope.(Int) -> Unit
                )
                return
            }
            else -> {
                val state = first as State<*>
                val model = second as SettingsViewModel
                // Emits six items in a fixed order: section 0, the security item, sections 1 and
                // 2, then the footer and the bottom item. All sections share one state, and third
                // must be a MutableState for the security item.
                scope.item(
                    content = composableLambdaInstance(-1716611604, true, SettingsSectionLambda(state, model, 0))
                        as @Composable LazyItemScope.() -> Unit
                )
                scope.item(
                    content = composableLambdaInstance(-1637472235, true,
                        SecurityItemContent(7, state, third as MutableState<*>))
                        as @Composable LazyItemScope.() -> Unit
                )
                scope.item(
                    content = composableLambdaInstance(845927860, true, SettingsSectionLambda(state, model, 1))
                        as @Composable LazyItemScope.() -> Unit
                )
                scope.item(
                    content = composableLambdaInstance(-965639341, true, SettingsSectionLambda(state, model, 2))
                        as @Composable LazyItemScope.() -> Unit
                )
                scope.item(content = SettingsScreenKt.footerItem)
                scope.item(content = SettingsScreenKt.bottomItem)
                return
            }
        }
    }

    /**
     * Handles a failure cause. Kind 10 has its own branch; every other kind that reaches here
     * passes the stored element to the undelivered-element callback.
     */
    fun invoke(cause: Throwable?) {
        when (kind) {
            10 -> {
                // When first is the ChannelSymbols.emptySlot marker there is no element to report,
                // and the handler returns at once.
                if (first !== ChannelSymbols.emptySlot) {
                    val onUndeliveredElement = (second as ChannelCore).onUndeliveredElement
                    androidx.compose.runtime.snapshots.b_2.z(third)
                    throw NullPointerException()
                }
                return
            }
            else -> {
                val onUndeliveredElement = first as Function1<*, *>
                val context = third as CoroutineContext
                // callCatching runs the callback on the element held in second and returns an
                // exception or null. A non-null exception is passed to ExceptionHandling.handle
                // with the stored coroutine context.
                val exception = UndeliveredElementUtil.callCatching(onUndeliveredElement, second, null)
                if (exception != null) {
                    ExceptionHandling.handle(context, exception)
                }
                return
            }
        }
    }

    /**
     * Casts the argument to the type the kind expects, then either forwards it to a typed overload
     * or runs the body inline. Branches with no value return Unit, so the result is always a valid
     * Any?.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> return invoke(o as DisposableEffectScope)
            1 -> {
                // Maps a back stack entry to the entry to show. The result is null when the
                // destination is not a Destination or the navigator returns no target. It is the
                // same entry when the target equals the destination, and otherwise a new entry for
                // the target.
                val entry = o as NavBackStackEntry
                var result: NavBackStackEntry? = null
                val destination = entry.destination as? Destination
                if (destination != null) {
                    val navigator = first as Navigator
                    entry.arguments()
                    androidx.compose.runtime.snapshots.b_2.z(third)
                    val target = navigator.navigate(destination)
                    if (target != null) {
                        if (target == destination) {
                            result = entry
                        } else {
                            val navigatorState = navigator.state()
                            // The new entry merges the old entry's arguments into the target's and
                            // uses the controller's context, host lifecycle state and view model.
                            val arguments = target.mergeArguments(entry.arguments())
                            val controller = navigatorState.controller
                            result = EntryFactory.create(
                                controller.context,
                                target,
                                arguments,
                                controller.hostLifecycleState(),
                                controller.viewModel
                            )
                        }
                    }
                }
                return result
            }
            2 -> return invoke(o as DisposableEffectScope)
            3 -> return invoke(o as DisposableEffectScope)
            4 -> {
                val context = o as Context
                val view = DecoratedBarcodeView(context)
                view.a(null)
                val viewState = first as MutableState<DecoratedBarcodeView>
                val onResult = second as Function1<*, *>
                val scanState = third as MutableState<*>
                // The new scanner view is stored in viewState before it is returned, so code
                // holding that state reaches the same view.
                viewState.value = view
                val scanCallback = ScanResultCallback(view, onResult, scanState)
                val barcodeView: BarcodeView = view.a
                // The result callback gets the view, onResult and scanState, and is then wrapped
                // together with the view before it is installed on the inner BarcodeView.
                val wrappedCallback = WrappedScanCallback(view, scanCallback)
                barcodeView.D = 3
                barcodeView.E = wrappedCallback
                barcodeView.h()
                return view
            }
            5 -> {
                val text = o as String
                (first as ClipboardManager).setText(AnnotatedString(text))
                // The text is copied to the clipboard first; then a coroutine is launched in the
                // given scope to show the copied message on the snackbar host.
                CoroutineLauncher.launch(
                    second as CoroutineScope,
                    null,
                    0,
                    ShowCopiedSnackbarLambda(third as SnackbarHostState, null),
                    3
                )
                return Unit
            }
            6 -> {
                invoke(o as LazyListScope)
                return Unit
            }
            7 -> {
                invoke(o as LazyListScope)
                return Unit
            }
            8 -> {
                invoke(o as LazyListScope)
                return Unit
            }
            9 -> {
                invoke(o as LazyListScope)
                return Unit
            }
            10 -> {
                invoke(o as Throwable?)
                return Unit
            }
            else -> {
                invoke(o as Throwable?)
                return Unit
            }
        }
    }
}
