package com.welbetra.wallet.core.wallet

/** One level of a derivation path: an index below 2^31 and whether it is hardened. */
data class PathComponent(val index: Int, val isHardened: Boolean) {
    /** The BIP32 child number: index + 2^31 when hardened. */
    fun toDerivationIndexLong(): Long =
        if (isHardened) index.toLong() + Bip44Path.HARDENED_OFFSET else index.toLong()

    /** The same child number as a 32-bit value (hardened ones read as negative Ints). */
    fun toDerivationIndex(): Int = toDerivationIndexLong().toInt()
}

/** The chains that Bip44Path.forBlockchain gives standard paths for. */
enum class Blockchain { ETHEREUM, TRON, SOLANA }
