/*
 * Encodes a balanceOf query for the holder, calls the token contract and decodes the uint256
 * reply.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

internal suspend fun Erc20Contract.balanceOfOnChain(holderAddress: String, tokenAddress: String): BigInteger {
    val data = Erc20Abi.encodeBalanceOf(holderAddress)
    val result = rpcClient.call(tokenAddress, data)
    return Erc20Abi.decodeUint256(result)
}
