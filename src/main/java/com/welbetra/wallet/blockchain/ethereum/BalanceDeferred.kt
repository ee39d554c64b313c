/*
 * Delegates to balanceOf, reordering the holder and token arguments to match its signature.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

internal suspend fun Erc20Contract.balanceDeferred(holderAddress: String, tokenAddress: String): BigInteger {
    return balanceOf(tokenAddress, holderAddress)
}
