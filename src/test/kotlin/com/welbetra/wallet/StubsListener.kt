package com.welbetra.wallet

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Brings the local servers up before the first test of the JVM (surefire's listener): the app starts
 * its background syncs as soon as it is created, and its HTTPS clients read the trust store and the
 * hosts file of stubs/ once, so both must stand before any test creates the app.
 */
class StubsListener : RunListener() {
    override fun testRunStarted(description: Description?) = Stubs.start()
}
