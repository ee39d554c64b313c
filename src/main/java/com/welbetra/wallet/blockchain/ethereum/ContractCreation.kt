/*
 * Links a contract address to its creator and the creating transaction hash.
 */
package com.welbetra.wallet.blockchain.ethereum

data class ContractCreation(
    val contractAddress: String,
    val contractCreator: String,
    val txHash: String
)
