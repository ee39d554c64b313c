package com.welbetra.wallet.core.crypto

/**
 * Represents an RLP value.
 */
sealed class RlpValue
