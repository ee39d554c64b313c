package com.welbetra.wallet.core.wallet;

import com.welbetra.wallet.core.crypto.Ed25519;
import com.welbetra.wallet.core.crypto.Secp256k1;
import java.io.Closeable;
import java.util.Arrays;

/** A private key of one curve; {@link #close()} wipes its bytes. */
public final class PrivateKey implements Closeable {
    private final byte[] bytes;
    private final CurveType curveType;

    private PrivateKey(byte[] bytes, CurveType curveType) {
        this.bytes = bytes.clone();
        this.curveType = curveType;
    }

    public static PrivateKey fromBytes(byte[] bytes, CurveType curveType) {
        return new PrivateKey(bytes, curveType);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public CurveType getCurveType() {
        return curveType;
    }

    /** secp256k1 keys give the compressed public key, as ExtendedKey does; Ed25519 the 32-byte key. */
    public PublicKey derivePublicKey() {
        byte[] pub = curveType == CurveType.SECP256K1
                ? Secp256k1.Companion.compressPublicKey(Secp256k1.Companion.publicKeyFromPrivate(bytes))
                : Ed25519.Companion.publicKeyFromPrivate(bytes);
        return PublicKey.fromBytes(pub, curveType);
    }

    @Override
    public void close() {
        Arrays.fill(bytes, (byte) 0);
    }
}
