package com.welbetra.wallet.data.model

/**
 * Поддерживаемые блокчейн-сети.
 */
data class NetworkEntity(

    /** Chain ID (например, 1 для Ethereum) */
    val chainId: Int,

    /** Название сети (например, "Ethereum Mainnet") */
    val name: String,

    /** Короткое название (например, "ETH") */
    val shortName: String,

    /** Основной RPC-эндпоинт */
    val rpcUrl: String,

    /** Резервные RPC URL */
    val rpcUrlBackup: String? = null,

    /** WebSocket URL для real-time updates */
    val wsUrl: String? = null,

    /** Ссылка на block explorer */
    val explorerUrl: String? = null,

    /** API URL explorer'а (Etherscan-like) */
    val explorerApiUrl: String? = null,

    /** Символ нативной валюты (например, "ETH") */
    val symbol: String,

    /** Decimals нативной валюты */
    val decimals: Int = 18,

    /** URL логотипа */
    val logoUrl: String? = null,

    /** Является ли тестовой сетью */
    val isTestnet: Boolean = false,

    /** Включена ли сеть для использования */
    val isEnabled: Boolean = true,

    /** Тип сети из enum */
    val networkType: NetworkType = NetworkType.EVM,

    /** Порядок отображения */
    val sortOrder: Int = 0,

    /** Average block time */
    val averageBlockTime: Int = 12,

    /** Необходимое количество confirmations */
    val requiredConfirmations: Int = 12
)
