/*
 * Runs as a Hilt-injected WorkManager coroutine job that refreshes balances for every account of
 * every wallet from a single snapshot of the wallet list. For each account it refreshes the native
 * balance, then runs token discovery, then refreshes token holdings, all through the token
 * repository. A thrown exception ends that account's steps and marks the run as having errors, but
 * the loop continues with the next account. Runs with errors are retried until the attempt count
 * reaches three.
 */
package com.welbetra.wallet.worker

import repository.TokenRepository
import repository.WalletRepository
import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welbetra.wallet.domain.model.Network
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first

/**
 * Background worker for syncing wallet balances
 */
@HiltWorker
class BalanceSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    val walletRepository: WalletRepository,
    val tokenRepository: TokenRepository
) : CoroutineWorker(context, params) {

    /**
     * Returns success when there are no wallets or no errors, and retry or failure depending on
     * the attempt count.
     */
    override suspend fun doWork(): Result {
        Log.d(TAG, "Starting balance sync work")

        // The per-wallet and per-account catches absorb account errors, so this outer catch mainly
        // sees failures from reading the wallet snapshot.
        return try {
            // Snapshot all wallets
            val wallets = walletRepository.observeWallets().first()

            // With no wallets, the run succeeds without calling the token repository.
            if (wallets.isEmpty()) {
                Log.d(TAG, "No wallets found, skipping sync")
                return Result.success()
            }

            // This flag is set only by thrown exceptions. Failed Results from the repository are
            // logged inside the helpers and leave it false.
            var hasErrors = false

            // Sync balances for each wallet
            for (wallet in wallets) {
                try {
                    Log.d(TAG, "Syncing balances for wallet: ${wallet.id}")
                    
                    // Get all accounts for this wallet
                    val accounts = wallet.accounts
                    
                    for (account in accounts) {
                        // If the native refresh throws, discovery and the token refresh are
                        // skipped for this account only.
                        try {
                            // 1. Refresh native balance
                            refreshNativeBalance(account.network, account.address)
                            
                            // 2. Discover new tokens first (before refreshing balances)
                            discoverTokens(account.address, account.network)
                            
                            // 3. Refresh token balances
                            refreshTokenBalances(account.network, account.address)
                            
                        } catch (e: Exception) {
                            Log.e(TAG, "Error syncing account ${account.address}: ${e.message}")
                            hasErrors = true
                        }
                    }
                    
                } catch (e: Exception) {
                    Log.e(TAG, "Error syncing wallet ${wallet.id}: ${e.message}")
                    hasErrors = true
                }
            }

            // Determine result based on errors
            return if (hasErrors && runAttemptCount < 3) {
                // runAttemptCount starts at 0, so retries happen on attempts 0 to 2. From attempt
                // 3 on, a run with errors still returns success.
                Log.w(TAG, "Balance sync completed with errors, will retry")
                Result.retry()
            } else {
                Log.d(TAG, "Balance sync completed successfully")
                Result.success()
            }

        } catch (e: Exception) {
            Log.e(TAG, "Balance sync failed: ${e.message}", e)
            
            // Retry if we haven't exceeded max attempts
            if (runAttemptCount < 3) {
                // For example, runAttemptCount 0 is logged as attempt 1/3.
                Log.d(TAG, "Retrying balance sync (attempt ${runAttemptCount + 1}/3)")
                Result.retry()
            } else {
                // The failure result is reached only when reading the snapshot throws on attempt 3
                // or later.
                Log.e(TAG, "Max retry attempts reached, failing balance sync")
                Result.failure()
            }
        }
    }

    /**
     * Discover newly received tokens for an address
     */
    suspend fun discoverTokens(address: String, network: Network) {
        // Every exception is caught here, so discovery problems never set the error flag in
        // doWork.
        try {
            val result = tokenRepository.discoverTokens(address, network)
            if (result.isSuccess) {
                // A success with a null count is treated as zero, and only a positive count is
                // logged.
                val count = result.getOrNull() ?: 0
                if (count > 0) {
                    Log.i(TAG, "Discovered $count new tokens for $address on $network")
                }
            } else {
                Log.w(TAG, "Token discovery failed for $address on $network: ${result.exceptionOrNull()?.message}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "Error discovering tokens for $address on $network: ${e.message}")
            // Continue with other accounts
        }
    }

    /**
     * Refresh native token balance
     */
    suspend fun refreshNativeBalance(network: Network, address: String) {
        // A failed Result is only logged, while a thrown exception is rethrown to the per-account
        // catch in doWork.
        try {
            val result = tokenRepository.queryBalance(address, network)
            if (result.isFailure) {
                Log.w(TAG, "Failed to refresh native balance for $address on $network: ${result.exceptionOrNull()?.message}")
                // Don't throw
            } else {
                Log.d(TAG, "Refreshed native balance for $address on $network")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error refreshing native balance for $address on $network: ${e.message}")
            throw e // Propagate to trigger retry
        }
    }

    /**
     * Refresh token balances for all discovered tokens
     */
    suspend fun refreshTokenBalances(network: Network, address: String) {
        // This follows the same rule as the native refresh: a failed Result is tolerated, and a
        // thrown exception is propagated.
        try {
            val result = tokenRepository.queryHoldings(address, network)
            if (result.isFailure) {
                Log.w(TAG, "Failed to refresh token balances for $address on $network: ${result.exceptionOrNull()?.message}")
                // Don't throw - partial success is acceptable
            } else {
                Log.d(TAG, "Refreshed token balances for $address on $network")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error refreshing token balances for $address on $network: ${e.message}")
            throw e // Propagate to trigger retry
        }
    }

    companion object {
        private const val TAG = "BalanceSyncWorker"
    }
}
