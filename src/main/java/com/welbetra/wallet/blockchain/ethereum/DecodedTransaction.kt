/*
 * Keeps a transaction's type number, hash and raw data together.
 */
package com.welbetra.wallet.blockchain.ethereum

data class DecodedTransaction(val type: Int, val hash: String, val rawData: String) {
    /**
     * Each flag tests one type code, so a type such as 3 sets none of them.
     */
    val isLegacy get() = type == 0
    val isEip2930 get() = type == 1
    val isEip1559 get() = type == 2
}
