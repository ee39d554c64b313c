/*
 * Checks that BiometricPromptTask passes the prompt's outcomes to the caller's callback.
 * startPrompt opens a BiometricPrompt on a fresh FragmentActivity, with a callback that appends
 * each outcome to events. It runs the task with a cipher from KeystoreManager and then drains the
 * main looper. Each test answers through Robolectric's ShadowBiometricPrompt and idles the looper
 * again before reading events. The last test checks that the project's BiometricManager follows
 * the shadow of the framework's BiometricManager.
 */
package com.welbetra.wallet.core.security

import android.app.Application
import android.content.Context
import android.hardware.biometrics.BiometricManager as FrameworkBiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import stubs.android.AndroidKeyStoreStandIn

/** A cipher-bound prompt run by BiometricPromptTask reaches the caller's callback with each answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiometricPromptTaskTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        // Runs before any test creates a KeystoreManager, since startPrompt asks one for a cipher.
        AndroidKeyStoreStandIn.install()
    }

    /**
     * kind goes straight to BiometricPromptTask, and the tests pass 0 and 1.
     */
    private fun startPrompt(kind: Int) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val prompt = BiometricPrompt(activity, activity.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) { events += "succeeded" }
            override fun onAuthenticationFailed() { events += "failed" }
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) { events += "error $errorCode" }
        })
        val info = BiometricPrompt.PromptInfo.Builder().setTitle("Unlock").setNegativeButtonText("Use PIN").build()
        BiometricPromptTask(KeystoreManager().getEncryptCipher(), prompt, info, kind).run()
        // Lets the work posted to the main thread run before a test answers the prompt.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun missThenMatchAreReported() {
        startPrompt(0)
        ShadowBiometricPrompt.failCurrentSessionOnce()
        ShadowLooper.idleMainLooper()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        ShadowLooper.idleMainLooper()
        // A miss does not end the session: the failed callback comes first, and the same session
        // can still succeed.
        assertEquals(listOf("failed", "succeeded"), events)
    }

    @Test
    fun cancelReachesTheErrorCallback() {
        startPrompt(1)
        ShadowBiometricPrompt.cancelCurrentSession()
        ShadowLooper.idleMainLooper()
        assertEquals(1, events.size)
        // The test does not fix the error code, only that exactly one error arrives.
        assertTrue(events[0], events[0].startsWith("error"))
    }

    @Test
    fun availabilityFollowsTheDevice() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Expected to be true while the shadow is left as created; turning canAuthenticate off
        // must flip the answer to false.
        assertTrue(BiometricManager(context).isBiometricAvailable())
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(FrameworkBiometricManager::class.java)).setCanAuthenticate(false)
        assertFalse(BiometricManager(context).isBiometricAvailable())
    }
}
