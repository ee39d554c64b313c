/*
 * Pairs an address string with its balance as an arbitrary-precision integer.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class AddressBalance(
    val address: String,
    val balance: BigInteger
)
