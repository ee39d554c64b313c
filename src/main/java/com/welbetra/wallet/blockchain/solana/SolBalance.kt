package com.welbetra.wallet.blockchain.solana

import java.math.BigInteger

/**
 * SOL balance of [address]; errors propagate to the caller.
 */
suspend fun SolanaAdapter.solBalance(address: String): BigInteger = getBalance(address)
