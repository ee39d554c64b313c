/*
 * Runs token discovery for one address, picking the ERC-20 or TRC-20 routine by network, and
 * returns that routine's count as a Result while logging either the outcome or the error.
 */
package app.wallet.repository

import android.util.Log
import com.welbetra.wallet.domain.model.Network

class DiscoverTokensLambda(private val repository: TokenRepositoryImpl, private val network: Network, private val address: String) {
    suspend operator fun invoke(): Result<Int> = try {
        val discovered = when (network) {
            Network.ETHEREUM -> repository.discoverErc20Tokens(network, address)

            Network.TRON,
            Network.TRON_SHASTA,
            Network.TRON_NILE -> repository.discoverTrc20Tokens(network, address)

            // Solana has no discovery routine here and reports zero.
            Network.SOLANA -> 0
        }

        Log.d("TokenRepositoryImpl", "Discovered $discovered new tokens for $address on $network")
        Result.success(discovered)
    } catch (e: Exception) {
        Log.e("TokenRepositoryImpl", "Error discovering tokens for $address on $network: ${e.message}")
        Result.failure(e)
    }
}
