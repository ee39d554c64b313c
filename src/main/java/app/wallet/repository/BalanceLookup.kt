/*
 * Fetches the native-coin balance of one address on one network and returns it, with a readable
 * decimal string and the network symbol, inside a Result. The raw integer comes from the
 * repository's RPC client or TRX lookup and is scaled by the network's decimals. Any exception
 * becomes a failure instead of propagating.
 */
package app.wallet.repository

import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

class BalanceLookup(
    private val repository: TokenRepositoryImpl,
    private val network: Network,
    private val address: String
) {
    suspend operator fun invoke(): Result<Balance> {
        return try {
            val rawBalance = when (network) {
                Network.ETHEREUM -> {
                    repository.ethRpcClient.getBalance(address)
                }
                Network.SOLANA -> {
                    BigInteger.ZERO
                }
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                    repository.getTrxBalance(address, network)
                }
            }

            val decimals = when (network) {
                Network.ETHEREUM -> 18
                Network.SOLANA -> 9
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> 6
            }
            // Divides the smallest-unit integer by ten to the power of decimals, rounding half-up
            // to eight places, then drops trailing zeros: on TRON a raw 1234567 gives 1.234567,
            // and on Ethereum 1500000000000000000 gives 1.5.
            val factor = java.math.BigDecimal.TEN.pow(decimals)
            val formatted = java.math.BigDecimal(rawBalance)
                .divide(factor, 8, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString()

            Result.success(
                Balance(
                    amount = rawBalance,
                    decimals = decimals,
                    formattedValue = formatted,
                    symbol = network.symbol
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
