/*
 * Holds one day's maximum, minimum and average gas price in wei as BigInteger, which has no fixed
 * upper bound as Long does.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class DailyGasPrice(
    val utcDate: String,
    val unixTimestamp: Long,
    val maxGasPriceWei: BigInteger,
    val minGasPriceWei: BigInteger,
    val avgGasPriceWei: BigInteger
)
