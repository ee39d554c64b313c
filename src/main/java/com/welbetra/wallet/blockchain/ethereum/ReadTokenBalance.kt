/*
 * Reads a token balance on chain by sending an encoded balanceOf call to the contract and decoding
 * a uint256.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

private suspend fun readTokenBalance(
    adapter: EthereumAdapter,
    address: String,
    contract: String,
): BigInteger {
    val calldata = Erc20Abi.encodeBalanceOf(address = address)
    val result   = adapter.rpcClient.call(to = contract, data = calldata)
    return Erc20Abi.decodeUint256(data = result)
}
