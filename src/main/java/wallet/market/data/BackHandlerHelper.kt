/*
 * Groups unrelated helpers. The abstract members leave every update of the a0 types to subclasses,
 * and nothing in this class calls them. The companion holds the stateless utilities. The back
 * handler keeps one remembered callback that always runs the latest onBack. It re-syncs the
 * enabled flag after each composition and is registered with the dispatcher for the lifecycle
 * owner. The other utilities are null checks that throw, a bounded system-property reader that the
 * int variant delegates to, and a ViewModel lookup that picks a factory.
 */
package wallet.market.data

import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import f4.o1_2
import kotlin.reflect.KClass

abstract class BackHandlerHelper {

    abstract fun compareAndSetEntry(future: a0.h_2<*>, expected: a0.d_2?, update: a0.d_2?): Boolean

    abstract fun compareAndSetValue(future: a0.h_2<*>, expected: Any?, update: Any?): Boolean

    abstract fun compareAndSetNode(future: a0.h_2<*>, expected: a0.g_2?, update: a0.g_2?): Boolean

    abstract fun setNext(node: a0.g_2, next: a0.g_2?)

    abstract fun setThread(node: a0.g_2, thread: Thread?)

    companion object {
        /** Calls [onBack] on system back presses while [enabled] is true. */
        @JvmStatic
        @Composable
        fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
            // The callback is built only once, so it reads this holder rather than capturing
            // onBack. A new lambda passed on recomposition is then used without re-registering.
            val currentOnBack = rememberUpdatedState(onBack)
            // With no keys this object lives as long as the call site stays in composition, and
            // enabled is read here only once. Later changes arrive through the SideEffect below.
            val backCallback = remember {
                object : OnBackPressedCallback(enabled) {
                    override fun handleOnBackPressed() {
                        currentOnBack.value()
                    }
                }
            }
            // This runs after every successful recomposition, so toggling enabled from true to
            // false stops back presses reaching onBack without recreating or re-adding the
            // callback.
            SideEffect {
                backCallback.isEnabled = enabled
            }
            // This throws IllegalStateException with the message below when no owner is provided
            // to this composition.
            val backDispatcher = checkNotNull(LocalOnBackPressedDispatcherOwner.current) {
                "No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner"
            }.onBackPressedDispatcher
            val lifecycleOwner = LocalLifecycleOwner.current
            // Register the callback for the owner's lifecycle and drop it when leaving composition
            DisposableEffect(lifecycleOwner, backDispatcher) {
                // If lifecycleOwner or backDispatcher changes, the previous effect is disposed
                // first, which removes the callback, and then it is added to the new pair.
                // Registering with a lifecycle owner makes the dispatcher honour the callback only
                // while that lifecycle is started.
                backDispatcher.addCallback(lifecycleOwner, backCallback)
                onDispose {
                    // Removing the callback detaches it from the dispatcher it was added to, so
                    // the next run of the effect can add the same object again.
                    backCallback.remove()
                }
            }
        }

        @JvmStatic
        fun checkIsSet(value: Any?, type: Class<*>) {
            if (value == null) {
                throw IllegalStateException(type.canonicalName + " must be set")
            }
        }

        @JvmStatic
        fun checkProvidedNotNull(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /** The class captured by a contextual descriptor, looking through nullable wrappers. */
        @JvmStatic
        fun d4.g_2.contextualClass(): KClass<*>? = when (this) {
            is d4.b_2 -> this.b
            is o1_2 -> this.a.contextualClass()
            else -> null
        }

        /** Reads a long system property, falling back to [defaultValue] when it is unset or unreadable. */
        @JvmStatic
        fun longSystemProperty(defaultValue: Long, minValue: Long, maxValue: Long, propertyName: String): Long {
            // A SecurityException from reading the property counts as unset. The Elvis operator
            // applies to the whole try, so an absent property returns defaultValue as well, and
            // that default is not range-checked.
            val value = try {
                System.getProperty(propertyName)
            } catch (e: SecurityException) {
                null
            } ?: return defaultValue
            // Unparseable text such as "abc" or "1.5" does not fall back to the default. The error
            // call throws IllegalStateException instead.
            val parsed = value.toLongOrNull()
                ?: error("System property '$propertyName' has unrecognized value '$value'")
            // Both bounds are inclusive. With minValue 1 and maxValue 10, "10" is accepted and "0"
            // throws.
            if (minValue > parsed || parsed > maxValue) {
                error("System property '$propertyName' should be in range $minValue..$maxValue, but is '$parsed'")
            }
            return parsed
        }

        // The bounds start as Ints and parsed values are checked against them, so the final toInt
        // never truncates. The default minimum of 1 rejects zero and negative values.
        @JvmStatic
        fun intSystemProperty(
            propertyName: String,
            defaultValue: Int,
            minValue: Int = 1,
            maxValue: Int = Int.MAX_VALUE
        ): Int =
            longSystemProperty(defaultValue.toLong(), minValue.toLong(), maxValue.toLong(), propertyName).toInt()

        // Factory precedence is an explicit factory first, then the owner's default factory, then
        // the single-argument provider. The extras reach only the first two branches.
        @JvmStatic
        @Composable
        fun <VM : ViewModel> obtainViewModel(
            modelClass: Class<VM>,
            viewModelStoreOwner: ViewModelStoreOwner,
            factory: ViewModelProvider.Factory?,
            extras: CreationExtras
        ): VM {
            val provider = if (factory != null) {
                ViewModelProvider(viewModelStoreOwner.viewModelStore, factory, extras)
            } else if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                ViewModelProvider(
                    viewModelStoreOwner.viewModelStore,
                    viewModelStoreOwner.defaultViewModelProviderFactory,
                    extras
                )
            } else {
                ViewModelProvider(viewModelStoreOwner)
            }
            // The provider returns the instance already in the owner's store for this class, if
            // there is one. Otherwise it creates one through the chosen factory, so repeated calls
            // with the same owner and class share one ViewModel.
            return provider.get(modelClass)
        }
    }
}
