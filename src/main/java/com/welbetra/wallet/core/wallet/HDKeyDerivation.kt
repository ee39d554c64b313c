package com.welbetra.wallet.core.wallet

import com.welbetra.wallet.core.crypto.Ed25519
import com.welbetra.wallet.core.crypto.RIPEMD160
import com.welbetra.wallet.core.crypto.SHA256
import com.welbetra.wallet.core.crypto.Secp256k1
import java.math.BigInteger
import java.nio.ByteBuffer

/**
 * HD Wallet key derivation (BIP32/BIP44)
 */
object HDKeyDerivation {
    
    // Scheme identifiers for different key derivation schemes
    private const val BITCOIN_SEED_KEY = "Bitcoin seed"
    private const val ED25519_SEED_KEY = "ed25519 seed"

    // Extended key version bytes (xprv/xpub, tprv/tpub)
    private const val MAINNET_PRIVATE_VERSION = 0x0488ADE4L
    private const val MAINNET_PUBLIC_VERSION = 0x0488B21EL
    private const val TESTNET_PRIVATE_VERSION = 0x04358394L
    private const val TESTNET_PUBLIC_VERSION = 0x043587CFL
    
    /**
     * Create a master extended key from a seed (64 bytes from BIP39)
     * Default uses secp256k1 (Bitcoin/Ethereum compatible)
     */
    fun createMasterKey(seed: ByteArray): ExtendedKey {
        require(seed.size == 64) { "Seed must be 64 bytes, got ${seed.size}" }
        
        // HMAC-SHA512 with "Bitcoin seed" as key
        val i = SHA256.hmacSha512(BITCOIN_SEED_KEY.toByteArray(), seed)
        
        val masterPrivateKey = i.copyOfRange(0, 32)
        val masterChainCode = i.copyOfRange(32, 64)
        
        // Check if private key is valid (less than curve order)
        val keyInt = BigInteger(1, masterPrivateKey)
        require(keyInt > BigInteger.ZERO && keyInt < Secp256k1.CURVE.n) {
            "Invalid master key generated - extremely rare, try different seed"
        }
        
        return ExtendedKey(
            privateKey = masterPrivateKey,
            chainCode = masterChainCode,
            depth = 0,
            parentFingerprint = 0,
            childIndex = 0L,
            isMainnet = true
        )
    }
    
    /**
     * Create a master extended key using ed25519 curve (for Solana, etc.)
     */
    fun createMasterKeyEd25519(seed: ByteArray): ExtendedKey {
        require(seed.size == 64) { "Seed must be 64 bytes, got ${seed.size}" }
        
        // HMAC-SHA512 with "ed25519 seed" as key
        val i = SHA256.hmacSha512(ED25519_SEED_KEY.toByteArray(), seed)
        
        val masterPrivateKey = i.copyOfRange(0, 32)
        val masterChainCode = i.copyOfRange(32, 64)
        
        return ExtendedKey(
            privateKey = masterPrivateKey,
            chainCode = masterChainCode,
            depth = 0,
            parentFingerprint = 0,
            childIndex = 0L,
            isMainnet = true,
            curveType = CurveType.ED25519
        )
    }
    
    /**
     * Derive a child key at the given index (hardened or normal)
     */
    fun deriveChildKey(
        parent: ExtendedKey,
        index: Long
    ): ExtendedKey {
        require(parent.privateKey != null) { "Cannot derive child key without parent private key" }
        
        return when (parent.curveType) {
            CurveType.SECP256K1 -> deriveChildKeySecp256k1(parent, index)
            CurveType.ED25519 -> deriveChildKeyEd25519(parent, index)
        }
    }
    
    /**
     * Derive a child key using secp256k1 (Bitcoin/Ethereum)
     */
    private fun deriveChildKeySecp256k1(parent: ExtendedKey, index: Long): ExtendedKey {
        val isHardened = index >= 0x80000000L
        val data = if (isHardened) {
            // Hardened: 0x00 || parent private key || index
            ByteBuffer.allocate(1 + 32 + 4).apply {
                put(0x00.toByte())
                put(parent.privateKey!!)
                putInt((index and 0xFFFFFFFF).toInt())
            }.array()
        } else {
            // Normal: parent public key || index
            val parentPublicKey = Secp256k1.compressPublicKey(
                Secp256k1.publicKeyFromPrivate(parent.privateKey!!)
            )
            ByteBuffer.allocate(33 + 4).apply {
                put(parentPublicKey)
                putInt((index and 0xFFFFFFFF).toInt())
            }.array()
        }
        
        val i = SHA256.hmacSha512(parent.chainCode, data)
        
        val il = i.copyOfRange(0, 32)
        val ir = i.copyOfRange(32, 64)
        
        // Child private key = (IL + parent private key) mod n
        val ilInt = BigInteger(1, il)
        val parentKeyInt = BigInteger(1, parent.privateKey!!)
        val n = Secp256k1.CURVE.n
        
        require(ilInt < n) { "Invalid derivation - IL >= curve order" }
        
        val childKeyInt = (ilInt + parentKeyInt).mod(n)
        require(childKeyInt > BigInteger.ZERO) { "Invalid derivation - resulting key is zero" }
        
        // Convert to 32-byte unsigned array
        val childPrivateKey = toByteArrayUnsigned(childKeyInt, 32)
        
        return ExtendedKey(
            privateKey = childPrivateKey,
            chainCode = ir,
            depth = parent.depth + 1,
            parentFingerprint = calculateFingerprint(
                Secp256k1.compressPublicKey(Secp256k1.publicKeyFromPrivate(parent.privateKey!!))
            ),
            childIndex = index,
            isMainnet = parent.isMainnet,
            curveType = CurveType.SECP256K1
        )
    }
    
    /**
     * Derive a child key using ed25519 (Solana, etc.)
     * Ed25519 only supports hardened derivation
     */
    private fun deriveChildKeyEd25519(parent: ExtendedKey, index: Long): ExtendedKey {
        require(index >= 0x80000000L) {
            "Ed25519 only supports hardened derivation"
        }
        
        // For ed25519: 0x00 || parent private key || index
        val data = ByteBuffer.allocate(1 + 32 + 4).apply {
            put(0x00.toByte())
            put(parent.privateKey!!)
            putInt((index and 0xFFFFFFFF).toInt())
        }.array()
        
        val i = SHA256.hmacSha512(parent.chainCode, data)
        
        val il = i.copyOfRange(0, 32)
        val ir = i.copyOfRange(32, 64)
        
        return ExtendedKey(
            privateKey = il,
            chainCode = ir,
            depth = parent.depth + 1,
            parentFingerprint = calculateFingerprintEd25519(Ed25519.publicKeyFromPrivate(parent.privateKey!!)),
            childIndex = index,
            isMainnet = parent.isMainnet,
            curveType = CurveType.ED25519
        )
    }
    
    /**
     * Derive a key at the given BIP44 path string
     * Example: "m/44'/60'/0'/0/0"
     */
    fun deriveKeyAtPath(masterKey: ExtendedKey, pathString: String): ExtendedKey {
        val path = Bip44Path.parse(pathString)
        return deriveKeyAtPath(masterKey, path)
    }
    
    /**
     * Derive a key at the given path using a path object
     */
    fun deriveKeyAtPath(masterKey: ExtendedKey, path: Bip44Path): ExtendedKey {
        var currentKey = masterKey
        
        for (component in path.components) {
            val index = component.toDerivationIndexLong()
            currentKey = deriveChildKey(currentKey, index)
        }
        
        return currentKey
    }
    
    /**
     * Derive a public key at a normal (non-hardened) path
     * Only works for non-hardened derivations
     */
    fun deriveChildPublicKey(
        parentPublicKey: ByteArray,
        parentChainCode: ByteArray,
        index: Long
    ): Pair<ByteArray, ByteArray> {
        require(index < 0x80000000L) {
            "Cannot derive hardened child public key without private key"
        }
        require(parentPublicKey.size == 33) {
            "Parent public key must be 33 bytes (compressed)"
        }
        require(parentChainCode.size == 32) {
            "Chain code must be 32 bytes"
        }
        
        val data = ByteBuffer.allocate(33 + 4).apply {
            put(parentPublicKey)
            putInt((index and 0xFFFFFFFF).toInt())
        }.array()
        
        val i = SHA256.hmacSha512(parentChainCode, data)
        
        val il = i.copyOfRange(0, 32)
        val ir = i.copyOfRange(32, 64)
        
        // Child public key = parent public key + IL * G
        val ilInt = BigInteger(1, il)
        require(ilInt < Secp256k1.CURVE.n) { "Invalid derivation" }
        
        val parentPoint = Secp256k1.CURVE.curve.decodePoint(parentPublicKey)
        val childPoint = parentPoint.add(Secp256k1.CURVE.g.multiply(ilInt)).normalize()
        
        require(!childPoint.isInfinity) { "Invalid derivation - point at infinity" }
        
        val childPublicKey = childPoint.getEncoded(true) // Compressed
        
        return childPublicKey to ir
    }
    
    /**
     * Calculate key fingerprint (first 4 bytes of Hash160 of public key)
     */
    private fun calculateFingerprint(compressedPublicKey: ByteArray): Int {
        val sha256Hash = SHA256.hash(compressedPublicKey)
        val ripeHash = RIPEMD160.hash(sha256Hash)
        return ByteBuffer.wrap(ripeHash.copyOfRange(0, 4)).int
    }
    
    /**
     * Calculate key fingerprint for ed25519 (Solana, etc.)
     * Uses SHA256 of the public key, first 4 bytes
     */
    private fun calculateFingerprintEd25519(publicKey: ByteArray): Int {
        val hash = SHA256.hash(publicKey)
        return ByteBuffer.wrap(hash.copyOfRange(0, 4)).int
    }
    
    /**
     * Convert BigInteger to unsigned byte array of fixed length
     */
    private fun toByteArrayUnsigned(value: BigInteger, length: Int): ByteArray {
        val bytes = value.toByteArray()
        
        return when {
            bytes.size == length -> bytes
            bytes.size == length + 1 && bytes[0] == 0.toByte() -> bytes.copyOfRange(1, bytes.size)
            bytes.size < length -> {
                val padded = ByteArray(length)
                bytes.copyInto(padded, length - bytes.size)
                padded
            }
            else -> throw IllegalArgumentException("BigInteger too large for $length bytes")
        }
    }
}
