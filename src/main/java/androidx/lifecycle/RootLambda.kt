package androidx.lifecycle

import com.welbetra.wallet.presentation.MainActivity

/**
 * Small lambdas of the app's root; [kind] picks the body:
 * 10 ends the splash screen of the given MainActivity (MainActivityContent's onLaunch), 11 tells
 * whether the given route is one of the bottom bar's tabs (WalletScreens.WalletApp's bar state).
 */
class RootLambda(private val target: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        10 -> (target as MainActivity).keepSplashOnScreen = false
        else -> target in listOf("home", "send", "receive", "settings")
    }
}
