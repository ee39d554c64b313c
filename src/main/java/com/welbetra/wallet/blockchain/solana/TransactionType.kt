/*
 * Lists the ten categories a Solana transaction can be classified into.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Transaction type classification
 */
enum class TransactionType {
    UNKNOWN,
    SOL_TRANSFER,
    TOKEN_TRANSFER,
    TOKEN_SWAP,
    NFT_TRANSFER,
    NFT_MINT,
    STAKE,
    UNSTAKE,
    CLAIM_REWARDS,
    CONTRACT_CALL
}
