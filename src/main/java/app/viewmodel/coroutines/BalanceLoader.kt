/*
 * Reads an account's balance of one token contract by making a read-only balanceOf(address) call
 * on the account's network and returning the raw integer. The Ethereum branch builds the call
 * payload by hand and sends it through the view model's Ethereum client. The three Tron branches
 * first point the shared Tron client at mainnet, Nile or Shasta, then pass the address's raw bytes
 * as a hex argument to triggerConstantContract. The network switch changes state on a client
 * reached through the view model, so it must come before the call.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.blockchain.tron.TronAddressUtils
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel
import java.math.BigInteger

/**
 * Загрузка баланса кошелька
 */
internal class BalanceLoader(
    private val account: Account,
    private val viewModel: WalletViewModel,
    private val contractAddress: String
) {
    /**
     * Returns the raw on-chain token balance in the contract's smallest units. An empty reply maps
     * to zero instead of failing, and Solana accounts always get zero.
     */
    suspend fun load(): BigInteger {
        return when (account.network) {
            Network.ETHEREUM -> {
                // селектор balanceOf(address) + адрес, дополненный до 32 байт
                val balanceOfData = "0x70a08231" + account.address.removePrefix("0x").padStart(64, '0')
                val hex = viewModel.ethRpcClient.call(contractAddress, balanceOfData)
                // A reply of "0x" or shorter counts as zero instead of failing the hex parse.
                // "0x0de0b6b3a7640000", for example, parses to 10^18.
                if (hex == "0x" || hex.length <= 2) BigInteger.ZERO
                else BigInteger(hex.removePrefix("0x"), 16)
            }
            Network.TRON -> {
                // The client is selected here because the contract call below goes to whichever
                // network was last chosen on this shared client.
                viewModel.tronRpcClient.useMainnet()
                // Each raw address byte becomes two lowercase hex digits. The result is
                // left-padded with zeros to 64 characters, one 32-byte ABI word.
                val balanceOfParam = TronAddressUtils.toRawBytes(account.address)
                    .joinToString("") { "%02x".format(it) }
                    .padStart(64, '0')
                val result = viewModel.tronRpcClient.triggerConstantContract(account.address, contractAddress, "balanceOf(address)", balanceOfParam)
                // A null result from the contract call maps to zero.
                result.getResultAsBigInteger() ?: BigInteger.ZERO
            }
            Network.TRON_NILE -> {
                viewModel.tronRpcClient.useNile()
                val balanceOfParam = TronAddressUtils.toRawBytes(account.address)
                    .joinToString("") { "%02x".format(it) }
                    .padStart(64, '0')
                val result = viewModel.tronRpcClient.triggerConstantContract(account.address, contractAddress, "balanceOf(address)", balanceOfParam)
                result.getResultAsBigInteger() ?: BigInteger.ZERO
            }
            Network.TRON_SHASTA -> {
                viewModel.tronRpcClient.useShasta()
                val balanceOfParam = TronAddressUtils.toRawBytes(account.address)
                    .joinToString("") { "%02x".format(it) }
                    .padStart(64, '0')
                val result = viewModel.tronRpcClient.triggerConstantContract(account.address, contractAddress, "balanceOf(address)", balanceOfParam)
                result.getResultAsBigInteger() ?: BigInteger.ZERO
            }
            // Solana makes no network call and always yields zero.
            Network.SOLANA -> BigInteger.ZERO
        }
    }
}
