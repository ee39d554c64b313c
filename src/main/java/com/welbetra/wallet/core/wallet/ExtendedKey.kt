package com.welbetra.wallet.core.wallet

import com.welbetra.wallet.core.crypto.Base58
import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import java.io.Closeable
import java.nio.ByteBuffer
import java.security.SecureRandom

/**
 * Extended key that includes both the key material and chain code.
 *
 * Implements BIP32 extended keys with explicit memory clearing via clear() method.
 *
 * WARNING: This class contains sensitive cryptographic material.
 * Call clear() when the key is no longer needed to prevent key material from remaining in memory.
 */
public class ExtendedKey(
    public val privateKey: ByteArray?,
    public val chainCode: ByteArray,
    public val depth: Int,
    public val parentFingerprint: Int,
    public val childIndex: Long,
    public val isMainnet: Boolean = true,
    public val curveType: CurveType = CurveType.SECP256K1
) : Closeable {

    /**
     * Volatile so a clear on one thread is seen by checkNotCleared on another.
     */
    @Volatile
    public var isCleared: Boolean = false
        private set

    init {
        // Both lengths are fixed by BIP32; a wrong size fails at construction.
        require(chainCode.size == 32) { "Chain code must be 32 bytes" }
        if (privateKey != null) {
            require(privateKey.size == 32) { "Private key must be 32 bytes" }
        }
    }

    /**
     * Create child key using BIP32 derivation
     */
    public fun deriveChild(index: Long): ExtendedKey {
        return HDKeyDerivation.deriveChildKey(this, index)
    }

    /**
     * Derive hardened child key (adds 2^31 to index)
     */
    public fun deriveHardenedChild(index: Int): ExtendedKey {
        // Hardened indices start at 2^31, so index 0 becomes 2147483648.
        return deriveChild(index.toLong() + 2147483648L)
    }

    /**
     * Derive normal (non-hardened) child key
     */
    public fun deriveNormalChild(index: Int): ExtendedKey {
        // ED25519 keys here derive only through hardened indices.
        require(curveType == CurveType.SECP256K1) {
            "Normal derivation only supported for secp256k1"
        }
        return deriveChild(index.toLong())
    }

    /**
     * Get the corresponding public key (compressed for secp256k1)
     * @throws IllegalArgumentException if no private key available
     */
    public fun getPublicKey(): ByteArray {
        checkNotCleared()
        require(privateKey != null) { "No private key available" }

        return when (curveType) {
            CurveType.SECP256K1 -> {
                val uncompressedPubKey = Secp256k1.publicKeyFromPrivate(privateKey)
                Secp256k1.compressPublicKey(uncompressedPubKey)
            }
            CurveType.ED25519 -> {
                Ed25519.publicKeyFromPrivate(privateKey)
            }
        }
    }

    /**
     * Get the corresponding public key (uncompressed format for secp256k1)
     * @throws IllegalArgumentException if no private key available
     */
    public fun getUncompressedPublicKey(): ByteArray {
        checkNotCleared()
        require(privateKey != null) { "No private key available" }

        return when (curveType) {
            CurveType.SECP256K1 -> Secp256k1.publicKeyFromPrivate(privateKey)
            CurveType.ED25519 -> Ed25519.publicKeyFromPrivate(privateKey)
        }
    }

    /**
     * Serialize extended key according to BIP32
     */
    public fun serializePrivate(): String {
        checkNotCleared()
        requireNotNull(privateKey) { "No private key to serialize" }
        require(curveType == CurveType.SECP256K1) {
            "Extended key serialization only supported for secp256k1"
        }

        // xprv / tprv version bytes
        val version = if (isMainnet) {
            0x0488ADE4L
        } else {
            0x04358394L
        }

        // The 0x00 prefix widens the 32-byte private key to the 33-byte key field, the same width
        // as a compressed public key.
        return serializeExtendedKey(version, byteArrayOf(0) + privateKey)
    }

    /**
     * Serialize public extended key
     */
    public fun serializePublic(): String {
        checkNotCleared()
        require(curveType == CurveType.SECP256K1) {
            "Extended key serialization only supported for secp256k1"
        }

        // xpub / tpub version bytes
        val version = if (isMainnet) {
            0x0488B21EL
        } else {
            0x043587CFL
        }

        // The compressed secp256k1 public key already fills the 33-byte key field, so it needs no
        // padding.
        return serializeExtendedKey(version, getPublicKey())
    }

    /**
     * Convert to KeyPair format
     */
    public fun toKeyPair(): KeyPair {
        checkNotCleared()
        require(privateKey != null) { "No private key available" }
        return KeyPair.fromPrivateKeyBytes(privateKey, curveType)
    }

    /**
     * Get type-safe PrivateKey object for this extended key
     */
    public fun toPrivateKey(): PrivateKey {
        checkNotCleared()
        requireNotNull(privateKey) { "No private key available" }
        return PrivateKey.fromBytes(privateKey, curveType)
    }

    /**
     * Get type-safe PublicKey object for this extended key
     */
    public fun toPublicKey(): PublicKey {
        // Needs a private key, since the public key is computed from it.
        val publicKeyBytes = getPublicKey()
        return PublicKey.fromBytes(publicKeyBytes, curveType)
    }

    /**
     * Derive key at path (convenience method)
     */
    public fun deriveAtPath(path: Bip44Path): ExtendedKey {
        return HDKeyDerivation.deriveKeyAtPath(this, path)
    }

    /**
     * Derive key at path string (convenience method)
     */
    public fun deriveAtPath(pathString: String): ExtendedKey {
        return HDKeyDerivation.deriveKeyAtPath(this, pathString)
    }

    private fun serializeExtendedKey(version: Long, keyData: ByteArray): String {
        // 78 bytes: 4 version, 1 depth, 4 parent fingerprint, 4 child index, 32 chain code and 33
        // key bytes.
        val buffer = ByteBuffer.allocate(78)
        buffer.putInt(version.toInt())
        // Only the low 8 bits are kept, so depths above 255 wrap.
        buffer.put(depth.toByte())
        buffer.putInt(parentFingerprint)
        // Writes the low 32 bits, so a hardened index such as 2147483648 is stored as 0x80000000;
        // deserialize masks it back to an unsigned Long.
        buffer.putInt(childIndex.toInt())
        buffer.put(chainCode)
        buffer.put(keyData)

        val data = buffer.array()
        return base58CheckEncode(data)
    }

    private fun base58CheckEncode(data: ByteArray): String {
        // The checksum is the first 4 bytes of a double SHA-256 over the 78 bytes, giving 82 bytes
        // before Base58.
        val checksum = SHA256.doubleSha256(data).copyOf(4)
        val dataWithChecksum = data + checksum
        return Base58.encode(dataWithChecksum)
    }

    /**
     * Securely clear sensitive key material from memory.
     * Should be called when the key is no longer needed.
     */
    public fun clear() {
        close()
    }

    /**
     * Implements Closeable interface for automatic key cleanup
     */
    override fun close() {
        // Repeated calls do nothing. isCleared is set only when there is a private key to
        // overwrite.
        if (!isCleared) {
            privateKey?.let { key ->
                // Overwrite with random data then zeros
                val random = SecureRandom()
                // The key is overwritten with random bytes and then zeros, in place in the array
                // this object holds.
                random.nextBytes(key)
                key.fill(0)
                isCleared = true
            }
        }
    }

    private fun checkNotCleared() {
        if (isCleared) {
            throw IllegalStateException("Extended key has been cleared from memory")
        }
    }

    /**
     * Key material and chain code are kept out of the string.
     */
    override fun toString(): String {
        return if (isCleared) {
            "ExtendedKey(cleared)"
        } else {
            "ExtendedKey(depth=$depth, curve=$curveType, index=$childIndex)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtendedKey) return false

        // Don't compare cleared keys
        if (isCleared || other.isCleared) return false

        // Compare key material first
        if ((privateKey != null || other.privateKey != null)) {
            // Both keys null counts as equal here; only one null, or different bytes, does not.
            if (privateKey == null || other.privateKey == null ||
                !privateKey.contentEquals(other.privateKey)) {
                return false
            }
        }

        return chainCode.contentEquals(other.chainCode) &&
                depth == other.depth &&
                parentFingerprint == other.parentFingerprint &&
                childIndex == other.childIndex &&
                curveType == other.curveType
    }

    override fun hashCode(): Int {
        // Every cleared key hashes to 0, which fits equals never matching a cleared key except
        // against itself.
        if (isCleared) return 0

        var result = privateKey?.contentHashCode() ?: 0
        result = 31 * result + chainCode.contentHashCode()
        result = 31 * result + depth
        result = 31 * result + parentFingerprint
        result = 31 * result + childIndex.hashCode()
        result = 31 * result + curveType.hashCode()
        return result
    }

    public companion object {
        /**
         * Deserialize extended key from string (Base58Check encoded)
         */
        public fun deserialize(encoded: String): ExtendedKey {
            val data = base58CheckDecode(encoded)
            require(data.size == 78) { "Invalid extended key length: ${data.size}" }

            val buffer = ByteBuffer.wrap(data)
            // Masked to unsigned so the version compares against the Long constants and prints as
            // positive hex.
            val version = buffer.int.toLong() and 0xFFFFFFFFL

            val (isPrivate, isMainnet) = when (version) {
                0x0488ADE4L -> Pair(true, true)
                0x0488B21EL -> Pair(false, true)
                0x04358394L -> Pair(true, false)
                0x043587CFL -> Pair(false, false)
                else -> throw IllegalArgumentException("Unknown version: ${version.toString(16)}")
            }

            // Depth is unsigned, 0 to 255.
            val depth = buffer.get().toInt() and 0xFF
            val parentFingerprint = buffer.int
            // Masked so hardened indices come back as values of 2^31 or more instead of negative
            // ones.
            val childIndex = buffer.int.toLong() and 0xFFFFFFFFL

            val chainCode = ByteArray(32)
            buffer.get(chainCode)

            val keyData = ByteArray(33)
            buffer.get(keyData)

            val privateKey = if (isPrivate) {
                // A private payload must start with the 0x00 padding byte; the remaining 32 bytes
                // are the key.
                require(keyData[0] == 0.toByte()) { "Invalid private key padding" }
                keyData.copyOfRange(1, 33)
            } else {
                // For public keys, we don't have the private key
                null
            }

            // Only support private keys for now
            if (!isPrivate) {
                throw UnsupportedOperationException("Public-only extended keys not yet supported")
            }

            // The serialized form carries no curve, so the result always uses the default
            // secp256k1.
            return ExtendedKey(privateKey, chainCode, depth, parentFingerprint, childIndex, isMainnet)
        }

        private fun base58CheckDecode(encoded: String): ByteArray {
            val decoded = Base58.decode(encoded)

            // Check length
            require(decoded.size >= 4) { "Input too short for Base58Check" }

            // Extract checksum
            val data = decoded.copyOfRange(0, decoded.size - 4)
            // The last 4 bytes are the checksum; the rest is the payload.
            val checksum = decoded.copyOfRange(decoded.size - 4, decoded.size)

            // Verify checksum
            val computedChecksum = SHA256.doubleSha256(data).copyOf(4)
            require(checksum.contentEquals(computedChecksum)) { "Invalid Base58Check checksum" }

            return data
        }

        /**
         * Create ExtendedKey from HD wallet seed with specific curve type
         */
        public fun fromSeed(seed: ByteArray, curveType: CurveType = CurveType.SECP256K1): ExtendedKey {
            return when (curveType) {
                CurveType.SECP256K1 -> HDKeyDerivation.createMasterKey(seed)
                CurveType.ED25519 -> HDKeyDerivation.createMasterKeyEd25519(seed)
            }
        }

    }
}
