/*
 * Maps an option index to a value and passes it to onSelect. 0 gives Network.TRON, 1 gives
 * Network.ETHEREUM, and any other index, including negative ones, gives SendPurpose.SEND.
 */
package onboarding2

import app.navigation.SendPurpose
import com.welbetra.wallet.domain.model.Network

/** Passes the value chosen by option index to onSelect */
class OptionSelectHandler(private val onSelect: (Any) -> Unit, private val option: Int) :
    () -> Unit {
    override fun invoke() {
        when (option) {
            0 -> select()
            1 -> select()
            else -> select()
        }
    }

    /**
     * onSelect takes Any because it can receive both Network and SendPurpose values.
     */
    private fun select() {
        when (option) {
            0 -> onSelect(Network.TRON)
            1 -> onSelect(Network.ETHEREUM)
            else -> onSelect(SendPurpose.SEND)
        }
    }
}
