package com.welbetra.wallet.core.wallet;

import com.welbetra.wallet.core.crypto.Keccak256KtKt;
import com.welbetra.wallet.core.crypto.Secp256k1;
import java.util.Arrays;

/**
 * A public key of one curve: secp256k1 keys in compressed (33 bytes) or uncompressed (65 bytes)
 * form, Ed25519 keys as 32 bytes. Java, so that Kotlin callers may read both {@code getBytes()}
 * and {@code .bytes}.
 */
public final class PublicKey {
    private final byte[] bytes;
    private final CurveType curveType;

    private PublicKey(byte[] bytes, CurveType curveType) {
        this.bytes = bytes.clone();
        this.curveType = curveType;
    }

    public static PublicKey fromBytes(byte[] bytes, CurveType curveType) {
        return new PublicKey(bytes, curveType);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public CurveType getCurveType() {
        return curveType;
    }

    /** The 65-byte form of a secp256k1 key; an Ed25519 key is returned as it is. */
    public PublicKey uncompressed() {
        if (curveType != CurveType.SECP256K1 || bytes.length == 65) return this;
        return new PublicKey(Secp256k1.Companion.decompressPublicKey(bytes), curveType);
    }

    public String toHex() {
        return Keccak256KtKt.toHexString(bytes);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PublicKey)) return false;
        PublicKey that = (PublicKey) other;
        return curveType == that.curveType && Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        return 31 * Arrays.hashCode(bytes) + curveType.hashCode();
    }
}
