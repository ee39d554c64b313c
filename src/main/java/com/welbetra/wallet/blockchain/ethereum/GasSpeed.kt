package com.welbetra.wallet.blockchain.ethereum

// Gas transaction speeds
enum class GasSpeed {
    /**
     * Declared slowest to fastest, so ordinal and compareTo follow speed.
     */
    SLOW, STANDARD, FAST, INSTANT
}
