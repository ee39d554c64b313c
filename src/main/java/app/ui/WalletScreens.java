/*
 * Compose entry points for the wallet's main screen. WalletApp resolves its defaulted arguments,
 * remembers a navigation controller, reads the current route and the view model's auth state, and
 * installs three effects: a one-time launch block, a lifecycle observer tied to the current
 * LifecycleOwner, and a block keyed on auth state. It then passes the route state, the nav
 * controller and the encryption manager to the scaffold. WalletBottomNavigation builds four tab
 * entries and hands them to the navigation bar. Each function registers a restart lambda so
 * Compose can run it again with the same arguments.
 */
package app.ui;


import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.HomeKt;
import androidx.compose.material.icons.filled.QrCodeKt;
import androidx.compose.material.icons.filled.SendKt;
import androidx.compose.material.icons.filled.SettingsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.RootLambda;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;

import com.welbetra.wallet.core.security.EncryptionManager;
import com.welbetra.wallet.core.security.SessionManager;
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel;

import app.navigation.HomeRoute;
import app.navigation.ReceiveRoute;
import app.navigation.SendRoute;
import app.navigation.SettingsRoute;



import app.wallet.model.AuthState;

import kotlinx.coroutines.flow.StateFlow;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class WalletScreens {
    /**
     * changed carries the caller's per-parameter change bits. defaults holds one bit per parameter
     * in declaration order: 1 for onLaunch, 2 for encryptionManager, 4 for authViewModel and 8 for
     * sessionManager. A set default bit replaces that argument with its default value.
     */
    public static final void WalletApp(Function0 onLaunch, EncryptionManager encryptionManager, AuthViewModel authViewModel, SessionManager sessionManager, Composer composer, int changed, int defaults) {
        Composer startRestartGroup = composer.startRestartGroup(-972559771);
        // Compose change flags, extended with the defaulted parameters
        int defaultOnLaunch = defaults & 1;
        int dirty;
        if (defaultOnLaunch != 0) {
            // For a defaulted onLaunch the composer is not consulted, and its flag bits are
            // forced.
            dirty = changed | 6;
        } else if ((changed & 14) == 0) {
            // When the caller left onLaunch's bits empty, the composer compares instances. It
            // records 4 when the lambda differs from the previous composition and 2 when it is the
            // same; the launch-effect block below treats 4 as changed.
            dirty = changed | (startRestartGroup.changedInstance(onLaunch) ? 4 : 2);
        } else {
            dirty = changed;
        }
        int defaultEncryptionManager = defaults & 2;
        if (defaultEncryptionManager != 0) {
            dirty |= 48;
        } else if ((changed & 112) == 0) {
            // encryptionManager uses the same scheme in the next bit group, with equality instead
            // of instance identity: 32 means it differs and 16 means it is the same.
            dirty |= startRestartGroup.changed(encryptionManager) ? 32 : 16;
        }
        int defaultAuthViewModel = defaults & 4;
        // authViewModel and sessionManager are never compared with earlier values; only their
        // default bits are recorded.
        if (defaultAuthViewModel != 0) {
            dirty |= 128;
        }
        int defaultSessionManager = defaults & 8;
        if (defaultSessionManager != 0) {
            dirty |= 1024;
        }
        // The body is skipped only when both the view model and the session manager were
        // defaulted, the flag pattern matches, and the composer reports that it may skip. In every
        // other case the body runs.
        if ((defaults & 12) == 12 && (dirty & 5851) == 1170 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            // Defaults resolve to a no-op lambda and three null dependencies, so the code below
            // must handle a null view model, session manager and encryption manager.
            if (defaultOnLaunch != 0) {
                onLaunch = NoOpLambda.INSTANCE;
            }
            if (defaultEncryptionManager != 0) {
                encryptionManager = null;
            }
            if (defaultAuthViewModel != 0) {
                authViewModel = null;
            }
            if (defaultSessionManager != 0) {
                sessionManager = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-972559771, dirty, -1, "com.welbetra.wallet.presentation.WalletApp (MainActivity.kt:148)");
            }
            // Navigation controller remembered across recreation
            NavHostController navController = NavHostControllerKt.rememberNavController(new Navigator[0], startRestartGroup, 8);
            // Reading the back-stack state here subscribes this scope, so every navigation
            // recomposes WalletApp with a new current route.
            NavBackStackEntry navBackStackEntry = NavHostControllerKt.currentBackStackEntryAsState(navController, startRestartGroup, 8).getValue();
            NavDestination destination;
            String currentRoute;
            // currentRoute stays null until a destination is on the back stack, and also when that
            // destination has no route.
            if (navBackStackEntry != null && (destination = navBackStackEntry.getDestination()) != null) {
                currentRoute = destination.getRoute();
            } else {
                currentRoute = null;
            }
            LifecycleOwner lifecycleOwner = (LifecycleOwner) startRestartGroup.consume(AndroidCompositionLocals_androidKt.getLocalLifecycleOwner());
            StateFlow authStateFlow = authViewModel != null ? authViewModel.getAuthState() : null;
            // The replaceable group keeps the slot layout stable whether or not collectAsState
            // runs, since that call happens only when a view model is present.
            startRestartGroup.startReplaceableGroup(-1640170360);
            State state;
            if (authStateFlow == null) {
                state = null;
            } else {
                state = SnapshotStateKt.collectAsState(authStateFlow, null, startRestartGroup, 8, 1);
            }
            startRestartGroup.endReplaceableGroup();
            AuthState authState = state != null ? (AuthState) state.getValue() : null;
            startRestartGroup.startReplaceableGroup(-1640170248);
            boolean routeChanged = startRestartGroup.changed(currentRoute);
            Object rememberedValue = startRestartGroup.rememberedValue();
            // The derived state is rebuilt on the first pass and whenever currentRoute differs
            // from the previous composition. For example, a recomposition caused only by an auth
            // change keeps the same routeState object.
            if (routeChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = SnapshotStateKt.derivedStateOf(new RootLambda(currentRoute, 11));
                startRestartGroup.updateRememberedValue(rememberedValue);
            }
            State routeState = (State) rememberedValue;
            startRestartGroup.endReplaceableGroup();
            Unit unit = Unit.INSTANCE;
            startRestartGroup.startReplaceableGroup(-1640170044);
            // This is true only when onLaunch's bits were recorded as changed, so a new lambda
            // instance replaces the remembered effect block.
            boolean onLaunchChanged = (dirty & 14) == 4;
            Object rememberedValue2 = startRestartGroup.rememberedValue();
            if (onLaunchChanged || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new RunBlockSuspend(onLaunch);
                startRestartGroup.updateRememberedValue(rememberedValue2);
            }
            startRestartGroup.endReplaceableGroup();
            // Keyed on Unit, the effect starts once when WalletApp enters composition and does not
            // restart on recomposition, even if the remembered block is replaced afterwards.
            EffectsKt.LaunchedEffect(unit, (Function2) rememberedValue2, startRestartGroup, 70);
            // Keyed on the lifecycle owner. A new owner disposes the previous effect before
            // setting it up again.
            // The observer locks the session on resume when it needs an unlock; it is removed
            // when the effect leaves.
            SessionLockObserver sessionLockObserver = new SessionLockObserver(sessionManager, authViewModel);
            EffectsKt.DisposableEffect(lifecycleOwner, (Function1) scope -> {
                lifecycleOwner.getLifecycle().addObserver(sessionLockObserver);
                return new LifecycleObserverDisposable(lifecycleOwner, sessionLockObserver, 0);
            }, startRestartGroup, 8);
            // The effect restarts whenever authState changes by equality, cancelling the previous
            // run; the block receives both the state and the nav controller.
            EffectsKt.LaunchedEffect(authState, new RedirectIfLocked(authState, navController), startRestartGroup, 64);
            // The slot content receives routeState, the nav controller and the raw currentRoute.
            // The body content receives the nav controller and the encryption manager, which may
            // be null.
            WalletAppContentKt.WalletScaffold(new SlotContentLambda(routeState, navController, currentRoute, 0), new WalletAppContent(navController, encryptionManager), startRestartGroup, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when the body read no observable state; in that case no
        // restart lambda is needed.
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup == null) {
            return;
        }
        // The final copies capture the resolved arguments. defaults is still forwarded on restart,
        // so defaulted parameters resolve again in the same way.
        final Function0 restartOnLaunch = onLaunch;
        final EncryptionManager restartEncryptionManager = encryptionManager;
        final AuthViewModel restartAuthViewModel = authViewModel;
        final SessionManager restartSessionManager = sessionManager;
        endRestartGroup.updateScope((Function2) (composer2, ignored) -> {
            // updateChangedFlags rewrites the original change bits, with the lowest bit set, for
            // the recomposition call.
            WalletApp(restartOnLaunch, restartEncryptionManager, restartAuthViewModel, restartSessionManager, (Composer) composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
            return Unit.INSTANCE;
        });
    }

    /**
     * Builds the tab list again on every composition and passes it with the nav controller to the
     * navigation bar.
     */
    public static final void WalletBottomNavigation(NavController navController, String currentRoute, Composer composer, int changed) {
        Composer startRestartGroup = composer.startRestartGroup(-1488733584);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1488733584, changed, -1, "com.welbetra.wallet.presentation.WalletBottomNavigation (MainActivity.kt:235)");
        }
        // Array order becomes list order: home, send, receive, settings.
        BottomNavItemData[] items = new BottomNavItemData[4];
        int homeStable = HomeRoute.$stable;
        Icons.Filled filled = Icons.Filled.INSTANCE;
        ImageVector homeSelected = HomeKt.getHome(filled);
        Icons.Outlined outlined = Icons.Outlined.INSTANCE;
        ImageVector homeUnselected = androidx.compose.material.icons.outlined.HomeKt.getHome(outlined);
        // Each entry holds a route string, a label, and filled and outlined variants of one icon.
        items[0] = new BottomNavItemData("home", "Home", homeSelected, homeUnselected);
        int sendStable = SendRoute.$stable;
        ImageVector sendSelected = SendKt.getSend(filled);
        ImageVector sendUnselected = androidx.compose.material.icons.outlined.SendKt.getSend(outlined);
        items[1] = new BottomNavItemData("send", "Send", sendSelected, sendUnselected);
        int receiveStable = ReceiveRoute.$stable;
        ImageVector receiveSelected = QrCodeKt.getQrCode(filled);
        ImageVector receiveUnselected = androidx.compose.material.icons.outlined.QrCodeKt.getQrCode(outlined);
        items[2] = new BottomNavItemData("receive", "Receive", receiveSelected, receiveUnselected);
        int settingsStable = SettingsRoute.$stable;
        ImageVector settingsSelected = SettingsKt.getSettings(filled);
        ImageVector settingsUnselected = androidx.compose.material.icons.outlined.SettingsKt.getSettings(outlined);
        items[3] = new BottomNavItemData("settings", "Settings", settingsSelected, settingsUnselected);
        // listOf wraps the array as a list of the four entries, keeping array order.
        List listOf = CollectionsKt.listOf(items);
        WalletAppContentKt.WalletNavigationBar(new ScreenContentLambda(1, navController, listOf), startRestartGroup, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda reuses the same nav controller and route and forces recomposition
            // through the updated flags.
            endRestartGroup.updateScope((Function2) (composer2, ignored) -> {
                WalletBottomNavigation(navController, currentRoute, (Composer) composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
