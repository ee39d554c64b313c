package com.welbetra.wallet

import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.net.URLEncoder

/**
 * The local stand-ins of stubs/ for the tests that call outside servers: up once per test JVM
 * (stubs/start.sh up, unless a run such as tools/start.sh has them up already) and down when the JVM
 * exits if this JVM brought them up. [admin] sets the scene, e.g. admin("fund", "eth", address, "5").
 */
object Stubs {
    private const val ADMIN_PORT = 8600
    private var up = false

    @Synchronized
    fun start() {
        if (up) return
        if (!listening()) {
            script("up")
            Runtime.getRuntime().addShutdownHook(Thread { script("down") })
        }
        up = true
    }

    /** One admin verb (stubs/main.js lists them); returns its JSON answer. */
    fun admin(vararg words: String): String {
        start()
        val path = words.joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        val connection = URL("http://127.0.0.1:$ADMIN_PORT/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        val ok = connection.responseCode == 200
        val body = (if (ok) connection.inputStream else connection.errorStream).bufferedReader().readText()
        check(ok) { "stubs admin ${words.joinToString(" ")}: $body" }
        return body
    }

    private fun listening() = try {
        Socket("127.0.0.1", ADMIN_PORT).close(); true
    } catch (e: java.io.IOException) {
        false
    }

    private fun script(verb: String) {
        val process = ProcessBuilder("bash", "stubs/start.sh", verb).directory(File(".").absoluteFile)
            .redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        print(output)
        check(process.waitFor() == 0) { "stubs/start.sh $verb failed:\n$output" }
    }
}
