/*
 * Pairs each token account kind with its lowercase string value.
 */
package com.welbetra.wallet.blockchain.solana

enum class TokenAccountType(val value: String) {
    ALL("all"),
    TOKEN("token"),
    NFT("nft")
}
