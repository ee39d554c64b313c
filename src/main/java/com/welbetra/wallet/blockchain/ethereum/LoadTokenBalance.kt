/*
 * Gets the raw token balance for an address and contract from the adapter.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

private suspend fun loadTokenBalance(
    adapter: EthereumAdapter,
    address: String,
    contract: String,
): BigInteger = adapter.getTokenBalance(address = address, contractAddress = contract)
