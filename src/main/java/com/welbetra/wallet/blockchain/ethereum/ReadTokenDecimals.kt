/*
 * Reads a token's decimals on chain with an encoded decimals call, decoding the reply as uint8.
 */
package com.welbetra.wallet.blockchain.ethereum

private suspend fun readTokenDecimals(
    adapter: EthereumAdapter,
    contract: String,
): Int {
    val calldata = Erc20Abi.encodeDecimals()
    val result   = adapter.rpcClient.call(to = contract, data = calldata)
    return Erc20Abi.decodeUint8(data = result)
}
