/*
 * Adapts one stored object to four callback interfaces: Coil and OkHttp event listener factories,
 * an activity result callback and a splash keep-on-screen condition. Each override casts target to
 * the type its interface needs. An instance therefore works only through the interface that
 * matches what it wraps; the others throw ClassCastException.
 */
package app.ui2

import activityresult.ResultCallback
import androidx.compose.runtime.State
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import com.welbetra.wallet.presentation.MainActivity
import okhttp3.Call
import okhttp3.internal.Util
import splash.KeepOnScreenCondition

// Wraps one object and exposes it through several callback interfaces; each one casts it to the type it expects.
class DelegatingListener(@JvmField val target: Any) : ResultCallback,
    EventListener.Factory,
    KeepOnScreenCondition,
    okhttp3.EventListener.Factory {

    override fun create(request: ImageRequest): EventListener {
        return ImageLoader.Builder.a(target as EventListener, request)
    }

    override fun create(call: Call): okhttp3.EventListener {
        return Util.a(target as okhttp3.EventListener, call)
    }

    override fun onResult(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        ((target as State<*>).value as (Any?) -> Any?).invoke(result)
    }

    override fun shouldKeepOnScreen(): Boolean {
        val activity = target as MainActivity
        // The splash screen stays visible for as long as the activity's keepSplashOnScreen flag is
        // true.
        return activity.keepSplashOnScreen
    }
}
