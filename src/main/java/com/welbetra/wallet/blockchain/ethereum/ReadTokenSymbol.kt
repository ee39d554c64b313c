/*
 * Reads a token's symbol on chain with an encoded symbol call. Any exception during encoding,
 * calling or decoding returns an empty string.
 */
package com.welbetra.wallet.blockchain.ethereum

private suspend fun readTokenSymbol(
    adapter: EthereumAdapter,
    contract: String,
): String = try {
    val calldata = Erc20Abi.encodeSymbol()
    val result   = adapter.rpcClient.call(to = contract, data = calldata)
    Erc20Abi.decodeString(data = result)
} catch (_: Exception) {
    ""
}
