package com.welbetra.wallet

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystem
import stubs.android.AndroidKeyStoreStandIn
import stubs.android.QrScanStandIn
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start's host part: launches the app as Android would (the manifest's launcher activity, in
 * the application the manifest names) and plays the script named by -Dui.script, one action a line:
 *   tap TEXT | type TEXT | swipe TEXT (to the start) | back | wait MS | until TEXT | shot FILE.png | dump
 *   biometric pass|fail|cancel (answers the open prompt) | biometric on|off (enrolled or not)
 *   scan TEXT (the open QR scanner reads TEXT)
 *   stub VERB ARG... (sets the scene on the local servers of stubs/)
 *   notifications [TEXT] (lists the posted notifications; with TEXT, first waits until one shows it)
 *   work (WorkManager's clock moves on by the periodic workers' 15 minutes and what is then due runs)
 * Services the app starts are created and started as Android would before each line.
 * androidx.work is instrumented so that WorkManager reads Robolectric's clock, which `work` moves on.
 *   background MS (the app goes to the background for MS ms of real time, then comes back)
 *   words read (keeps the recovery phrase shown as numbered words) | words pick (taps the kept word
 *   each verify slot asks for, "word #N") | words wrong (the same, with a wrong word in the first slot)
 *   clipboard [TEXT] (prints the clipboard's text; with TEXT, fails unless it holds exactly TEXT)
 * Lines starting with '#' are comments. Not run by the plain test command (its name has no "Test").
 * -Dui.qualifiers=+w320dp changes the device's configuration before the launch (Robolectric's
 * qualifiers): a dialog holding a text field never gets idle in a window wider than 320dp
 * (robolectric/robolectric#8460), so scripts that type into one run at Robolectric's default width.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi", instrumentedPackages = ["androidx.work"])
class UiScriptPlayer {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun play() {
        val path = requireNotNull(System.getProperty("ui.script")) { "set -Dui.script=FILE" }
        System.getProperty("ui.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        launchApp().use { scenario ->
            val player = ScriptSteps(rule, scenario) { block -> scenario.onActivity(block) }
            File(path).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .forEach { player.run(it) }
        }
    }
}

/** Starts the app as Android does: the Keystore stand-in, the manifest's providers, then the launcher activity. */
fun launchApp(): ActivityScenario<Activity> {
    val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    AndroidKeyStoreStandIn.install()
    installProviders(context)
    return ActivityScenario.launch(requireNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)))
}

/**
 * Android creates the manifest's content providers when the process starts (androidx.startup's
 * InitializationProvider starts ProcessLifecycleOwner); Robolectric only when one is first asked for.
 */
fun installProviders(context: Context) {
    context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
}

/** Plays single script lines against the running app; failures name the line. */
class ScriptSteps(
    private val rule: ComposeTestRule,
    private val scenario: ActivityScenario<*>? = null,
    private val onActivity: ((Activity) -> Unit) -> Unit,
) {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /** The recovery phrase kept by "words read". */
    var words = emptyList<String>()
        private set

    fun run(line: String) {
        startServices()
        println("script> $line")
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "")
        when (verb) {
            // A node below the fold is scrolled into view first, as a user would.
            "tap" -> find(arg).also { node -> runCatching { node.performScrollTo() } }.performClick()
            "swipe" -> find(arg).performTouchInput { swipeLeft() }
            "type" -> {
                val focused = rule.onAllNodes(hasSetTextAction() and isFocused()).fetchSemanticsNodes()
                val node = if (focused.isNotEmpty()) rule.onAllNodes(hasSetTextAction() and isFocused())[0]
                else rule.onAllNodes(hasSetTextAction())[0]
                node.performTextInput(arg)
            }
            "back" -> onActivity { (it as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            "wait" -> pause(arg.toLong())
            "until" -> try {
                rule.waitUntil(30_000) { matches(arg).isNotEmpty() }
            } catch (e: Throwable) {
                dump()
                throw AssertionError("script: '$arg' did not show within 30 s", e)
            }
            "shot" -> shot(File(arg))
            "dump" -> dump()
            "biometric" -> biometric(arg)
            "background" -> background(arg.toLong())
            "words" -> words(arg)
            "scan" -> onActivity { QrScanStandIn.scan(it, arg) }
            "stub" -> println(Stubs.admin(*arg.split(' ').filter { it.isNotEmpty() }.toTypedArray()))
            "notifications" -> println("script> notifications: " + notifications(arg).joinToString(" | "))
            "work" -> work()
            "clipboard" -> clipboard(arg)
            else -> error("script: unknown verb in '$line'")
        }
        rule.waitForIdle()
    }

    private fun matches(text: String): List<SemanticsNode> {
        val exact = rule.onAllNodes(hasText(text) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes()
        return exact.ifEmpty {
            rule.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
                .fetchSemanticsNodes()
        }
    }

    private fun find(text: String) = run {
        rule.waitForIdle()
        val exact = hasText(text) or hasContentDescription(text)
        val loose = hasText(text, substring = true) or hasContentDescription(text, substring = true)
        val matcher: SemanticsMatcher = when {
            rule.onAllNodes(exact).fetchSemanticsNodes().isNotEmpty() -> exact
            rule.onAllNodes(loose).fetchSemanticsNodes().isNotEmpty() -> loose
            else -> { dump(); throw AssertionError("script: no '$text' on the screen") }
        }
        rule.onAllNodes(matcher)[0]
    }

    private fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(minOf(50L, ms))
            // The app's Compose time (animations, delays in effects) passes with the real time
            rule.mainClock.advanceTimeBy(minOf(50L, ms))
        }
    }

    /** Android's side of startService/startForegroundService: each service asked for is created and started. */
    private fun startServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
        }
    }

    /** The posted notifications as "title: text"; with [text], after waiting up to 30 s for one that shows it. */
    fun notifications(text: String = ""): List<String> {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun posted() = manager.allNotifications.map {
            "${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
        val end = System.currentTimeMillis() + 30_000
        while (text.isNotEmpty() && posted().none { text in it }) {
            if (System.currentTimeMillis() > end) throw AssertionError("script: no notification '$text' within 30 s: ${posted()}")
            pause(100)
        }
        return posted()
    }

    /** Moves WorkManager's clock on by 15 minutes, then waits (60 s at most) until no work runs or is due. */
    private fun work() {
        val workManager = WorkManager.getInstance(app)
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES)
        val end = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < end && workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED)).get()
                .any { it.state == WorkInfo.State.RUNNING || it.nextScheduleTimeMillis <= ShadowSystem.currentTimeMillis() }) pause(100)
    }

    /** Stops the activity, lets ProcessLifecycleOwner report the stop (700 ms later), waits, resumes. */
    private fun background(ms: Long) {
        val scenario = requireNotNull(scenario) { "script: background needs the app's ActivityScenario" }
        scenario.moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        Thread.sleep(ms)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    /** The device's side of the biometric prompt (Robolectric's shadows of the framework's). */
    private fun biometric(answer: String) {
        when (answer) {
            "pass" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            "fail" -> ShadowBiometricPrompt.failCurrentSessionOnce()
            "cancel" -> ShadowBiometricPrompt.cancelCurrentSession()
            "on", "off" -> onActivity {
                Shadow.extract<ShadowBiometricManager>(it.getSystemService(BiometricManager::class.java))
                    .setCanAuthenticate(answer == "on")
            }
            else -> error("script: biometric pass|fail|cancel|on|off, not '$answer'")
        }
        ShadowLooper.idleMainLooper()
    }

    private fun words(how: String) {
        if (how == "read") {
            words = texts().zipWithNext().filter { (n, _) -> Regex("\\d+\\.").matches(n) }
                .sortedBy { it.first.dropLast(1).toInt() }.map { it.second }
            println("script> words: " + words.joinToString(" "))
            return
        }
        val asked = texts().mapNotNull { Regex("word #(\\d+)").find(it)?.groupValues?.get(1)?.toInt() }.map { words[it - 1] }
        var wrong = if (how == "wrong") words.first { it !in asked } else null
        repeat(asked.size) {
            val n = texts().firstNotNullOfOrNull { Regex("word #(\\d+)").find(it) }?.groupValues?.get(1)?.toInt() ?: return
            // The options sit below the slots, so the last node with the word is its option.
            rule.onAllNodes(hasText(wrong ?: words[n - 1])).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
            wrong = null
            rule.waitForIdle()
        }
    }

    private fun texts(): List<String> {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.children.forEach { walk(it) }
        }
        rule.onAllNodes(SemanticsMatcher("root") { it.parent == null }, useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { walk(it) }
        return texts
    }

    private fun clipboard(expected: String) {
        var text: String? = null
        onActivity { text = it.getSystemService(ClipboardManager::class.java)?.primaryClip?.getItemAt(0)?.text?.toString() }
        println("script> clipboard: $text")
        if (expected.isNotEmpty() && text != expected) throw AssertionError("script: the clipboard holds '$text', not '$expected'")
    }

    fun dump() {
        rule.waitForIdle()
        val texts = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { texts += "($it)" }
            node.children.forEach { walk(it) }
        }
        rule.onAllNodes(SemanticsMatcher("root") { it.parent == null }, useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { walk(it) }
        println("script> screen: " + texts.joinToString(" | "))
    }

    private fun shot(out: File) {
        rule.waitForIdle()
        var bmp: Bitmap? = null
        onActivity { activity ->
            val view = activity.window.decorView
            bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        }
        out.absoluteFile.parentFile.mkdirs()
        out.outputStream().use { bmp!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("script> wrote ${out.absolutePath}")
    }
}
