/*
 * Hilt entry point installed in the activity component. MainActivityInjector casts the activity's
 * component to this interface and calls injectMainActivity to fill the injected members.
 */
package app.ui;

import com.welbetra.wallet.presentation.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
@OriginatingElement(topLevelClass = MainActivity.class)
public interface MainActivityComponent {
    void injectMainActivity(MainActivity mainActivity);
}
