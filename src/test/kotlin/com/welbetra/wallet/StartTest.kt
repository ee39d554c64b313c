package com.welbetra.wallet

import org.junit.Test

/** The start chain: a fresh install opens on the welcome screen. */
class StartTest : AppScript() {
    @Test
    fun freshInstallShowsWelcome() = play("until Create Wallet", "until Import Existing Wallet")
}
