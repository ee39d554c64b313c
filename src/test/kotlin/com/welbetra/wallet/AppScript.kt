package com.welbetra.wallet

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.android.AndroidKeyStoreStandIn

/**
 * Base of the job tests: starts the app from its launcher intent, as the start's script player
 * does, and plays script lines against it (see UiScriptPlayer for the verbs).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class AppScript {
    @get:Rule
    val rule = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<Activity>
    protected lateinit var steps: ScriptSteps

    /** Runs before the app starts; a test sets up its servers or stored state here. */
    protected open fun beforeLaunch() {}

    @Before
    fun launch() {
        AndroidKeyStoreStandIn.install()
        beforeLaunch()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        installProviders(context)
        scenario = ActivityScenario.launch(requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)))
        steps = ScriptSteps(rule, scenario) { block -> scenario.onActivity(block) }
    }

    @After
    fun close() = scenario.close()

    /** Plays each line as a script step. */
    protected fun play(vararg lines: String) = lines.forEach { steps.run(it) }
}
