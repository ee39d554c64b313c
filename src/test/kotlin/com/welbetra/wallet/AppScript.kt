package com.welbetra.wallet

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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
        beforeLaunch()
        scenario = launchApp()
        steps = ScriptSteps(rule, scenario) { block -> scenario.onActivity(block) }
    }

    @After
    fun close() = scenario.close()

    /** Taps PIN 123456 on the keypad. */
    protected val pin = "123456".map { "tap $it" }.toTypedArray()

    /** The standard test phrase imported with PIN 123456, up to the biometric offer (the examples' first lines). */
    protected val importStandardPhrase = arrayOf(
        "until Import Existing Wallet", "tap Import Existing Wallet", "until Recovery Phrase", "type $STANDARD_PHRASE", "tap Import",
        "until Create PIN", *pin, "until Confirm PIN", *pin,
    )

    /** [importStandardPhrase], then no biometric login: home opens. */
    protected val importStandardPhraseWithoutBiometrics = arrayOf(*importStandardPhrase, "until Skip for now", "tap Skip for now")

    /** Plays each line as a script step. */
    protected fun play(vararg lines: String) = lines.forEach { steps.run(it) }

    companion object {
        const val STANDARD_PHRASE = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about"
    }
}
