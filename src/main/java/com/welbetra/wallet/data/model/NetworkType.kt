package com.welbetra.wallet.data.model

/** Тип блокчейн-сети */
enum class NetworkType {
    /**
     * NetworkEntity uses this type when none is given.
     */
    EVM, // Ethereum-compatible
    BITCOIN, // Bitcoin и forks
    SOLANA, // Solana (НЕ EVM)
    COSMOS, // Cosmos SDK chains
    TRON // Tron (EVM-compatible)
}
