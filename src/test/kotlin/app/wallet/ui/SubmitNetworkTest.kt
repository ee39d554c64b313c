/*
 * Invokes SubmitNetworkLambda with an Unconfined scope, so its work has run by the time the call
 * returns. Field values come in as state holders, and saving goes through a callback that appends
 * to saved. A numeric chain id should produce one NetworkConfig with the name trimmed, plus the
 * added flag. A non-numeric one should save nothing and set the error text.
 */
package app.wallet.ui

import androidx.compose.runtime.mutableStateOf
import app.back.NetworkConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The add-network form's submit: the fields land in their places, and a chain id that is no number is refused. */
class SubmitNetworkTest {
    private val saved = mutableListOf<NetworkConfig>()
    private val error = mutableStateOf<String?>(null)
    private val added = mutableStateOf(false)

    /**
     * The state holders are passed by position; the name " Local " comes in padded, and the
     * expected config below holds it trimmed.
     */
    private fun submit(chainId: String) = SubmitNetworkLambda(
        CoroutineScope(Dispatchers.Unconfined), { saved += it }, mutableStateOf(false), error,
        mutableStateOf(" Local "), mutableStateOf("http://localhost:8545"), mutableStateOf(chainId),
        mutableStateOf("ETH"), mutableStateOf(""), mutableStateOf(false), added,
    )()

    @Test
    fun aNumericChainIdSavesTheNetworkWithItsSymbolAndRpcUrl() {
        submit("1337")
        assertEquals(listOf(NetworkConfig(1337, "Local", "http://localhost:8545", "ETH", "", false)), saved)
        assertTrue(added.value)
        assertNull(error.value)
    }

    @Test
    fun aChainIdThatIsNoNumberIsRefused() {
        submit("abc")
        assertTrue(saved.isEmpty())
        assertFalse(added.value)
        // The text ends with NumberFormatException's standard message for "abc".
        assertEquals("Failed to validate network: For input string: \"abc\"", error.value)
    }
}
