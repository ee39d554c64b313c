/*
 * Returns the native-coin balance of one account by branching on its network. Ethereum asks the
 * Ethereum RPC client and Solana returns zero. Each Tron network first switches the shared Tron
 * client to that network and then reads the account.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel
import java.math.BigInteger

suspend fun fetchAccountBalance(account: Account, model: WalletViewModel): BigInteger = when (account.network) {
    Network.ETHEREUM -> model.ethRpcClient.getBalance(account.address)
    Network.SOLANA -> BigInteger.ZERO
    Network.TRON -> {
        // The network is selected before getAccount so that the read on the same client queries
        // the matching Tron network.
        model.tronRpcClient.useMainnet()
        val acct = model.tronRpcClient.getAccount(account.address)
        // BigInteger.valueOf takes a long, so balanceSun is widened to match the other branches'
        // type.
        BigInteger.valueOf(acct.balanceSun)
    }
    Network.TRON_NILE -> {
        model.tronRpcClient.useNile()
        val acct = model.tronRpcClient.getAccount(account.address)
        BigInteger.valueOf(acct.balanceSun)
    }
    Network.TRON_SHASTA -> {
        model.tronRpcClient.useShasta()
        val acct = model.tronRpcClient.getAccount(account.address)
        BigInteger.valueOf(acct.balanceSun)
    }
}
