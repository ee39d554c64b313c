/*
 * Fetches ERC-20 Approval logs from one token over a block range, optionally narrowed by owner or
 * spender.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.toHexStringWithPrefix

internal suspend fun Erc20Contract.approvalEventsOnChain(
    ownerAddress: String?,
    spenderAddress: String?,
    fromBlock: String,
    toBlock: String,
    tokenAddress: String,
): List<Erc20ApprovalEvent> {
    // Topic position matters: signature, then owner, then spender; the null owner placeholder
    // keeps spender in the third slot.
    val topics = mutableListOf<String?>()
    topics.add(Erc20Abi.APPROVAL_EVENT_TOPIC.toHexStringWithPrefix())
    // A null topic matches any value in that position.
    if (ownerAddress != null) topics.add(padAddressToTopic(ownerAddress)) else topics.add(null)
    if (spenderAddress != null) topics.add(padAddressToTopic(spenderAddress)) else topics.add(null)

    val response = rpcClient.getLogs(fromBlock, toBlock, tokenAddress, topics = topics)
    // Logs the parser rejects are dropped.
    return response.mapNotNull { parseApprovalEvent(it, tokenAddress) }
}
