/*
 * Holds one decoded ERC-20 Approval log; isRevoked and isUnlimited compare the amount with zero
 * and Erc20Contract.MAX_UINT256.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

data class Erc20ApprovalEvent(
    val contractAddress: String,
    val owner: String,
    val spender: String,
    val amount: BigInteger,
    val blockNumber: Long,
    val transactionHash: String,
    val logIndex: Long
) {
    val isRevoked: Boolean
        get() = amount == BigInteger.ZERO

    val isUnlimited: Boolean
        get() = amount == Erc20Contract.MAX_UINT256
}
