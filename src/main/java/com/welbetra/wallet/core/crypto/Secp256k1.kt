package com.welbetra.wallet.core.crypto

import java.math.BigInteger
import java.security.SecureRandom

import javax.inject.Inject
import javax.inject.Singleton

import org.bouncycastle.asn1.x9.X9ECParameters
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.ec.CustomNamedCurves
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner
import org.bouncycastle.crypto.signers.HMacDSAKCalculator
import org.bouncycastle.math.ec.ECPoint
import org.bouncycastle.math.ec.FixedPointCombMultiplier

/**
 * secp256k1 Elliptic Curve Cryptography implementation.
 * Uses BouncyCastle.
 */
@Singleton
class Secp256k1 @Inject constructor () {

    /**
     * Each instance, including the companion's shared one, holds its own generator; it seeds
     * itself.
     */
    private val secureRandom = SecureRandom()

    /**
     * Generates a random 256-bit private key.
     */
    fun generateKeyPair(): Pair<ByteArray, ByteArray> {
        val keyBytes = ByteArray(32)
        
        // Generate valid private key (must be less than curve order)
        var privateKeyInt: BigInteger
        // Rejection sampling: redraw until the value is in [1, n-1]. n is very close to 2^256, so
        // a redraw is rare.
        do {
            secureRandom.nextBytes(keyBytes)
            privateKeyInt = BigInteger(1, keyBytes)
        } while (privateKeyInt == BigInteger.ZERO || privateKeyInt >= CURVE.n)
        
        // The sampled buffer itself becomes the private key, so the caller owns these 32 bytes.
        val privateKey = keyBytes
        val publicKey = publicKeyFromPrivate(privateKey)
        
        return Pair(privateKey, publicKey)
    }
    
    /**
     * Derives the uncompressed public key from a private key.
     * @return 65-byte uncompressed public key (0x04 prefix + 64 bytes)
     */
    fun publicKeyFromPrivate(privateKey: ByteArray): ByteArray {
        require(privateKey.size == 32) { "Private key must be 32 bytes" }
        
        // Parsed as unsigned, so a leading byte of 0x80 or more is not taken as negative.
        val privateKeyInt = BigInteger(1, privateKey)
        require(privateKeyInt > BigInteger.ZERO && privateKeyInt < CURVE.n) {
            "Invalid private key"
        }
        
        // Comb multiplication is tuned for repeated multiplies of the fixed generator G.
        val publicPoint = FixedPointCombMultiplier()
            .multiply(CURVE.g, privateKeyInt)
        
        // Return uncompressed public key
        return publicPoint.getEncoded(false)
    }
    
    /**
     * Compresses an uncompressed public key.
     * @param publicKey 65-byte uncompressed public key
     * @return 33-byte compressed public key
     */
    fun compressPublicKey(publicKey: ByteArray): ByteArray {
        // Accepts either the 33- or 65-byte form; decodePoint throws on input that is not a curve
        // point.
        val point = CURVE.curve.decodePoint(publicKey)
        return point.getEncoded(true)
    }
    
    /**
     * Decompresses a compressed public key.
     */
    fun decompressPublicKey(compressedKey: ByteArray): ByteArray {
        // Same decoding as compressPublicKey, so an already uncompressed key passes through
        // unchanged.
        val point = CURVE.curve.decodePoint(compressedKey)
        return point.getEncoded(false)
    }
    
    /**
     * Signs a message hash with the private key.
     * Uses deterministic k-value generation (RFC 6979).
     *
     * @param messageHash 32-byte message hash
     * @param privateKey 32-byte private key
     * @return ECDSA signature with r and s
     */
    fun sign(messageHash: ByteArray, privateKey: ByteArray): ECDSASignature {
        require(messageHash.size == 32) { "Message hash must be 32 bytes" }
        require(privateKey.size == 32) { "Private key must be 32 bytes" }
        
        val privateKeyInt = BigInteger(1, privateKey)
        
        // Use deterministic k generation (RFC 6979)
        val signer = ECDSASigner(HMacDSAKCalculator(SHA256Digest()))
        // With the HMAC-SHA256 k calculator, the same key and hash always give the same signature.
        signer.init(true, ECPrivateKeyParameters(privateKeyInt, CURVE))
        
        // The 32 bytes are used directly as the message value e; no further hashing is applied
        // here.
        val signature = signer.generateSignature(messageHash)
        var r = signature[0]
        var s = signature[1]
        
        // Normalize s value to the lower half of the curve order
        if (s > HALF_CURVE_ORDER) {
            // (r, n - s) is also a valid signature, so flipping only picks the low-s twin.
            s = CURVE.n.subtract(s)
        }
        
        return ECDSASignature(r, s)
    }
    
    /**
     * Signs a message hash and computes the recovery id.
     */
    fun signWithRecovery(messageHash: ByteArray, privateKey: ByteArray): SignatureWithRecoveryId {
        val signature = sign(messageHash, privateKey)
        val publicKey = publicKeyFromPrivate(privateKey)
        
        // Try to find recovery id by testing all possible values
        for (recId in 0..3) {
            val recoveredKey = recoverPublicKeyFromSignature(messageHash, signature, recId)
            if (recoveredKey != null && recoveredKey.contentEquals(publicKey)) {
                return SignatureWithRecoveryId(
                    r = signature.r,
                    s = signature.s,
                    v = recId
                )
            }
        }
        
        // Reached only if no id in 0..3 recovers this key.
        throw IllegalStateException("Could not find recovery ID")
    }
    
    /**
     * Verifies a signature against a message hash and public key.
     */
    fun verify(
        messageHash: ByteArray,
        signature: ECDSASignature,
        publicKey: ByteArray
    ): Boolean {
        require(messageHash.size == 32) { "Message hash must be 32 bytes" }
        
        return try {
            // Malformed keys and any library failure map to false rather than throwing.
            val point = CURVE.curve.decodePoint(publicKey)
            val publicKeyParams = ECPublicKeyParameters(point, CURVE)
            
            val signer = ECDSASigner()
            signer.init(false, publicKeyParams)
            
            signer.verifySignature(messageHash, signature.r, signature.s)
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Recovers the public key from a signature.
     */
    fun recoverPublicKey(
        messageHash: ByteArray,
        signature: SignatureWithRecoveryId
    ): ByteArray? {
        return recoverPublicKeyFromSignature(
            messageHash,
            ECDSASignature(signature.r, signature.s),
            signature.v
        )
    }
    
    private fun recoverPublicKeyFromSignature(
        messageHash: ByteArray,
        signature: ECDSASignature,
        recoveryId: Int
    ): ByteArray? {
        require(recoveryId in 0..3) { "Recovery ID must be in range [0, 3]" }
        
        val curve = CURVE.curve
        val n = CURVE.n
        // Ids 2 and 3 try x = r + n, for a nonce point whose x was reduced mod n when r was
        // formed.
        val i = BigInteger.valueOf(recoveryId.toLong() / 2)
        val x = signature.r.add(i.multiply(n))
        
        // Check if x is valid
        if (x >= curve.field.characteristic) return null
        
        // Compute R point
        val yParity = (recoveryId and 1) == 1
        // The low bit of the id selects the parity of R's y coordinate.
        val R = decompressKey(x, yParity)
        
        // Check if R * n = infinity
        if (!R.multiply(n).isInfinity) return null
        
        val e = BigInteger(1, messageHash)
        // eInv is -e mod n, so Q = r^-1 (sR - eG), which is the signer's public key for the right
        // id.
        val eInv = BigInteger.ZERO.subtract(e).mod(n)
        val rInv = signature.r.modInverse(n)
        val srInv = rInv.multiply(signature.s).mod(n)
        val eInvrInv = rInv.multiply(eInv).mod(n)
        
        val q = sumOfTwoMultiplies(CURVE.g, eInvrInv, R, srInv)
        return q.getEncoded(false)
    }
    
    private fun decompressKey(xBN: BigInteger, yBit: Boolean): ECPoint {
        // Re-encoding and decoding lets the library derive and check the point instead of trusting
        // the computed y.
        val point = CURVE_PARAMS.curve.createPoint(
            xBN,
            getYFromX(xBN, yBit)
        )
        return CURVE_PARAMS.curve.decodePoint(
            point.getEncoded(true)
        )
    }
    
    private fun getYFromX(x: BigInteger, yBit: Boolean): BigInteger {
        val curve = CURVE_PARAMS.curve
        val p = curve.field.characteristic
        // For secp256k1, a = 0 and b = 7.
        val a = curve.a.toBigInteger()
        val b = curve.b.toBigInteger()
        
        // y^2 = x^3 + ax + b (mod p)
        val ySquared = x.pow(3)
            .add(a.multiply(x))
            .add(b)
            .mod(p)
        
        // Find square root by exponentiation, valid for p = 3 mod 4
        var y = ySquared.modPow(
            p.add(BigInteger.ONE).divide(BigInteger.valueOf(4)),
            p
        )
        
        // Adjust for correct parity
        if (y.testBit(0) != yBit) {
            // p is odd, so p - y has the opposite parity to y.
            y = p.subtract(y)
        }
        
        return y
    }
    
    private fun sumOfTwoMultiplies(
        P: ECPoint, k: BigInteger,
        Q: ECPoint, l: BigInteger
    ): ECPoint {
        // Normalizing gives affine coordinates, so the encoding is the canonical 65 bytes.
        return P.multiply(k).add(Q.multiply(l)).normalize()
    }
    
    /**
     * Validates a private key.
     */
    fun isValidPrivateKey(privateKey: ByteArray): Boolean {
        if (privateKey.size != 32) return false
        val keyInt = BigInteger(1, privateKey)
        return keyInt > BigInteger.ZERO && keyInt < CURVE.n
    }
    
    /**
     * Validates a public key.
     */
    fun isValidPublicKey(publicKey: ByteArray): Boolean {
        return try {
            // This return leaves the whole function; only 33- and 65-byte encodings are
            // considered.
            if (publicKey.size != 33 && publicKey.size != 65) return false
            val point = CURVE.curve.decodePoint(publicKey)
            !point.isInfinity && point.isValid
        } catch (e: Exception) {
            false
        }
    }
    
    companion object {
        // secp256k1 curve parameters
        private val CURVE_PARAMS: X9ECParameters = CustomNamedCurves.getByName("secp256k1")
        val CURVE: ECDomainParameters = ECDomainParameters(
            CURVE_PARAMS.curve,
            CURVE_PARAMS.g,
            CURVE_PARAMS.n,
            CURVE_PARAMS.h
        )
        
        // Half of curve order for low-s signature normalization
        val HALF_CURVE_ORDER: BigInteger = CURVE_PARAMS.n.shiftRight(1)
        
        // Shared instance backing the static-style helpers below
        private val instance = Secp256k1()
        
        fun generateKeyPair(): Pair<ByteArray, ByteArray> = instance.generateKeyPair()
        
        fun publicKeyFromPrivate(privateKey: ByteArray): ByteArray =
            instance.publicKeyFromPrivate(privateKey)
        
        fun compressPublicKey(publicKey: ByteArray): ByteArray =
            instance.compressPublicKey(publicKey)
        
        fun decompressPublicKey(compressedKey: ByteArray): ByteArray =
            instance.decompressPublicKey(compressedKey)
        
        fun sign(messageHash: ByteArray, privateKey: ByteArray): ECDSASignature =
            instance.sign(messageHash, privateKey)
        
        fun signWithRecovery(messageHash: ByteArray, privateKey: ByteArray): SignatureWithRecoveryId =
            instance.signWithRecovery(messageHash, privateKey)
        
        fun verify(
            messageHash: ByteArray,
            signature: ECDSASignature,
            publicKey: ByteArray
        ): Boolean = instance.verify(messageHash, signature, publicKey)
        
        fun recoverPublicKey(
            messageHash: ByteArray,
            signature: SignatureWithRecoveryId
        ): ByteArray? = instance.recoverPublicKey(messageHash, signature)
        
        fun isValidPrivateKey(privateKey: ByteArray): Boolean =
            instance.isValidPrivateKey(privateKey)
    }
}
