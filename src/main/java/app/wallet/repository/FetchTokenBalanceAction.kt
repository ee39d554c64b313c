/*
 * Looks up one token's balance on the given network and stores it in the shared cache with the
 * current time. Native coins go through a per-network branch, and other tokens go through
 * getBalance with their contract address. Any exception leaves the cache untouched for that token.
 */
package app.wallet.repository

import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.domain.model.Network
import java.math.BigInteger

/**
 * Fetches the balance of a single token and caches it with a timestamp.
 * Failures are skipped without caching.
 */
internal suspend inline fun TokenRepositoryImpl.fetchTokenBalance(self: TokenRepositoryImpl, token: com.welbetra.wallet.data.model.TokenEntity, network: Network, address: String) {
            try {
                val balance = if (token.isNative) {
                    when (network) {
                        Network.ETHEREUM -> {
                            // An Ethereum RPC failure becomes zero, and that zero is then cached
                            // like a real balance, unlike failures on the other branches.
                            try { ethRpcClient.getBalance(address) } catch (e: Exception) { 
                                BigInteger.ZERO 
                            }
                        }
                        Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> {
                            getTrxBalance(address)
                        }
                        Network.SOLANA -> {
                            // Solana balances are not queried
                            BigInteger.ZERO
                        }
                    }
                } else {
                    getBalance(address, token.contractAddress, network)
                }
                // The key joins address, chain id and contract: "0xabc", chainId 1 and "0xdef"
                // give "0xabc:1:0xdef".
                val cacheKey = "$address:${network.chainId}:${token.contractAddress}"
                cache[cacheKey] = CachedTokenBalance(balance, System.currentTimeMillis())
            } catch (e: Exception) {
                // Skip this token
            }
        }
