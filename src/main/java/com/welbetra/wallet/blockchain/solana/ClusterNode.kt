/*
 * Holds one cluster node's public key plus optional addresses and version fields.
 */
package com.welbetra.wallet.blockchain.solana

data class ClusterNode(
    val pubkey: String,
    val gossip: String?,
    val tpu: String?,
    val rpc: String?,
    val version: String?,
    val featureSet: Long?,
    val shredVersion: Int?,
)
