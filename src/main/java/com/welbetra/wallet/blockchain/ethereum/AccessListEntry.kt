/*
 * Holds one access list item, an address plus its storage keys, with equality and hashing by byte
 * content, so equal entries also match as set members or map keys.
 */
package com.welbetra.wallet.blockchain.ethereum

data class AccessListEntry(
    val address: ByteArray,
    val storageKeys: List<ByteArray>
) {
    // Byte arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessListEntry) return false
        if (!address.contentEquals(other.address)) return false
        // Lists of different length never match, even if one is a prefix of the other, and keys
        // are compared in order.
        if (storageKeys.size != other.storageKeys.size) return false
        for (i in storageKeys.indices) {
            if (!storageKeys[i].contentEquals(other.storageKeys[i])) return false
        }
        return true
    }

    override fun hashCode(): Int {
        val addressHash = address.contentHashCode() * 31
        var keysHash = 0
        for (key in storageKeys) {
            keysHash = keysHash * 31 + key.contentHashCode()
        }
        return addressHash + keysHash
    }
}
