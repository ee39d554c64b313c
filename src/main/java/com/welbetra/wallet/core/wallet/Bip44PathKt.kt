@file:JvmName("Bip44PathKt")

package com.welbetra.wallet.core.wallet

/**
 * Get common paths for multiple addresses.
 * 
 * @param blockchain Target blockchain
 * @param account Account index
 * @param count Number of paths to generate
 * @return List of derivation paths
 */
fun deriveAddressPaths(
    blockchain: Blockchain,
    account: Int = 0,
    count: Int = 10
): List<Bip44Path> {
    // Yields indices 0 until count; a count of 0 or less gives an empty list. For Solana, each
    // index becomes the hardened fourth component.
    return (0 until count).map { index ->
        Bip44Path.forBlockchain(blockchain, account, index)
    }
}
