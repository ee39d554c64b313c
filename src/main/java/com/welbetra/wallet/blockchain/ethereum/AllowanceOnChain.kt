/*
 * Reads one token's allowance for the owner and spender by encoding the query, calling the token
 * contract and decoding a uint256 reply.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

internal suspend fun Erc20Contract.allowanceOnChain(ownerAddress: String, spenderAddress: String, tokenAddress: String): BigInteger {
    val data = Erc20Abi.encodeAllowance(ownerAddress, spenderAddress)
    val result = rpcClient.call(tokenAddress, data)
    return Erc20Abi.decodeUint256(result)
}
