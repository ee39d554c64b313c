package onboarding2

import com.welbetra.wallet.AppScript
import com.welbetra.wallet.Stubs
import com.welbetra.wallet.blockchain.ethereum.EthereumAddress
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import org.junit.Test

/**
 * Creating a wallet from the launcher: the phrase read off the screen, a wrong word refused and the
 * slots cleared, two different PINs refused; home shows the address the phrase gives.
 */
class CreateWalletTest : AppScript() {
    override fun beforeLaunch() = Stubs.start()

    private fun pin(vararg digits: Int) = digits.map { "tap $it" }.toTypedArray()

    @Test
    fun createdWalletOpensHomeOnThePhrasesAddress() {
        play(
            "tap Create Wallet", "until Recovery Phrase", "words read",
            "tap I have written down", "tap I understand", "tap Continue",
            "until word #", "words wrong", "tap Verify & Continue", "until Incorrect words selected",
            "words pick", "tap Verify & Continue",
            "until Create PIN", *pin(1, 2, 3, 4, 5, 6), "until Confirm PIN", *pin(6, 5, 4, 3, 2, 1), "until PINs don't match",
            *pin(1, 2, 3, 4, 5, 6), "until Skip for now", "tap Skip for now",
        )
        val key = HDKeyDerivation.deriveKeyAtPath(
            HDKeyDerivation.createMasterKey(Bip39.mnemonicToSeed(steps.words.joinToString(" "))), "m/44'/60'/0'/0/0",
        )
        val address = EthereumAddress.toChecksumAddress(EthereumAddress.fromPublicKey(key.getUncompressedPublicKey()))
        play("until ${address.take(6)}...${address.takeLast(4)}")
    }
}
