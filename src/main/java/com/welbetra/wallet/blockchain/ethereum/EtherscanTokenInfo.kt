/*
 * Holds one token's metadata record as immutable values; as a data class it gets equality,
 * hashing, copy and toString from all listed fields.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * Supply is a BigInteger and price a String, so neither passes through floating point.
 */
data class EtherscanTokenInfo(
    val contractAddress: String,
    val tokenName: String,
    val symbol: String,
    val divisor: Int,
    val tokenType: String,
    val totalSupply: BigInteger,
    val blueCheckmark: Boolean,
    val description: String,
    val website: String,
    val email: String,
    val blog: String,
    val reddit: String,
    val slack: String,
    val facebook: String,
    val twitter: String,
    val bitcointalk: String,
    val github: String,
    val telegram: String,
    val wechat: String,
    val linkedin: String,
    val discord: String,
    val whitepaper: String,
    val tokenPriceUSD: String
)
