package com.welbetra.wallet.core.wallet

/**
 * Supported elliptic curves for key derivation.
 */
enum class CurveType {
    /** secp256k1 curve */
    SECP256K1,
    
    /** Ed25519 curve */
    ED25519
}
