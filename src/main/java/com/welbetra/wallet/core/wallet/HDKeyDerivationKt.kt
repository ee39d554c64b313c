/*
 * Extension functions that turn an account number and an address index (both default to 0) into a
 * Bip44Path for Ethereum, Solana or Tron, then derive the key at that path from the receiver
 * through its own deriveAtPath.
 */
package com.welbetra.wallet.core.wallet

/**
 * Extension to derive using the ExtendedKey's built-in method
 */
fun ExtendedKey.deriveEthereumKey(account: Int = 0, addressIndex: Int = 0): ExtendedKey {
    val path = Bip44Path.ethereum(account, addressIndex)
    return this.deriveAtPath(path)
}

fun ExtendedKey.deriveSolanaKey(account: Int = 0, addressIndex: Int = 0): ExtendedKey {
    val path = Bip44Path.solanaWithIndex(account, addressIndex)
    return this.deriveAtPath(path)
}

fun ExtendedKey.deriveTronKey(account: Int = 0, addressIndex: Int = 0): ExtendedKey {
    val path = Bip44Path.tron(account, addressIndex)
    return this.deriveAtPath(path)
}
