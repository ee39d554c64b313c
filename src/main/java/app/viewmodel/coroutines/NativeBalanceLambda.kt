/*
 * Reads an address's native-coin balance through the view model's RPC clients: Ethereum through
 * its own client, the Tron networks by account lookup, and any other network as zero.
 */
package app.viewmodel.coroutines

import android.util.Log
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import java.math.BigInteger

class NativeBalanceLambda(val network: Network, val viewModel: HomeViewModel, val address: String) {
  suspend operator fun invoke(): BigInteger {
    return when (network) {
      Network.ETHEREUM -> viewModel.ethRpcClient.getBalance(address)
      Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
        // One Tron client serves all three Tron networks, and this URL selects which one is
        // queried.
        val urlForNetwork = viewModel.tronRpcClient.getUrlForNetwork(network)
        Log.d("HomeVM", "getNativeBalanceForNetwork: network=" + network.displayName + ", url=" + urlForNetwork)
        BigInteger.valueOf(viewModel.tronRpcClient.getAccount(address, urlForNetwork).balanceSun)
      }
      else -> BigInteger.ZERO
    }
  }
}
