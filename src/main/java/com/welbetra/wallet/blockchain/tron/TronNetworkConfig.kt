package com.welbetra.wallet.blockchain.tron

/**
 * TRON Network Configuration.
 * 
 * Contains network identifiers, API endpoints, and blockchain parameters
 * for TRON Mainnet, Shasta, and Nile test networks.
 * 
 * TRON Network Specifications:
 * - Address Prefix: 0x41 (65 in decimal)
 * - Native Token: TRX (6 decimals, 1 TRX = 1,000,000 SUN)
 * - BIP-44 Coin Type: 195
 */
object TronNetworkConfig {

    // ═══════════════════════════════════════════════════════════════════════════════
    // NETWORK IDENTIFIERS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TRON Mainnet network identifier */
    const val MAINNET = "mainnet"

    /** Shasta test network identifier */
    const val SHASTA = "shasta"

    /** Nile test network identifier */
    const val NILE = "nile"

    // ═══════════════════════════════════════════════════════════════════════════════
    // API ENDPOINTS - MAINNET
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TronGrid API for mainnet */
    const val TRONGRID_MAINNET = "https://api.trongrid.io"

    /** TRONSCAN API for mainnet */
    const val TRONSCAN_MAINNET = "https://apilist.tronscanapi.com"

    /** TRONSCAN explorer for mainnet */
    const val EXPLORER_MAINNET = "https://tronscan.org"

    // ═══════════════════════════════════════════════════════════════════════════════
    // API ENDPOINTS - SHASTA TESTNET
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TronGrid API for Shasta testnet */
    const val TRONGRID_SHASTA = "https://api.shasta.trongrid.io"

    /** TRONSCAN API for Shasta testnet */
    const val TRONSCAN_SHASTA = "https://shastapi.tronscan.org"

    /** TRONSCAN explorer for Shasta testnet */
    const val EXPLORER_SHASTA = "https://shasta.tronscan.org"

    // ═══════════════════════════════════════════════════════════════════════════════
    // API ENDPOINTS - NILE TESTNET
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TronGrid API for Nile testnet */
    const val TRONGRID_NILE = "https://nile.trongrid.io"

    /** TRONSCAN API for Nile testnet */
    const val TRONSCAN_NILE = "https://nileapi.tronscan.org"

    /** TRONSCAN explorer for Nile testnet */
    const val EXPLORER_NILE = "https://nile.tronscan.org"

    // ═══════════════════════════════════════════════════════════════════════════════
    // FAUCET URLS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** Shasta faucet URL */
    const val FAUCET_SHASTA = "https://www.trongrid.io/shasta"

    /** Nile faucet URL */
    const val FAUCET_NILE = "https://nileex.io/join/getJoinPage"

    // ═══════════════════════════════════════════════════════════════════════════════
    // DECIMALS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** Common token decimals */
    object Decimals {
        /** TRX native token */
        const val TRX = 6  // 1 TRX = 1,000,000 SUN

        /** TRC-20 standard (can vary per token) */
        const val COMMON_TRC20 = 6

        /** Ethereum-style 18 decimals tokens on TRON */
        const val ETH_STANDARD = 18
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // COMMON MAINNET TOKENS (TRC-20)
    // ═══════════════════════════════════════════════════════════════════════════════

    /** Common TRC-20 tokens on mainnet */
    object MainnetTokens {
        /** Tether USDT */
        const val USDT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"

        /** USD Coin */
        const val USDC = "TEkxiTehnzSmSe2XqrBj4w32RUN966rdz8"

        /** USDD */
        const val USDD = "TPYmHEhy5n8TCEfYGqW2rPxsghSfzghPDn"

        /** Wrapped TRX */
        const val WTRX = "TNUC9Qb1rRpS5CbWLmNMxXBjyFoydXjWFR"

        /** TrueUSD */
        const val TUSD = "TUpMhErZL2fhh4sVNULAbNKLokS4GjC1F4"

        /** JUST Stablecoin */
        const val USDJ = "TMwFHYXLJaRUPeW6421aqXL4ZEzPRFGkGT"

        /** BitTorrent (BTT) */
        const val BTT = "TAFjULxiVgT4qWk6UZwjqwZXTSaGaqnVp4"

        /** WIN Token */
        const val WIN = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7"

        /** JUST Token */
        const val JST = "TCFLL5dx5ZJdKnWuesXxi1VPwjLVmWZZy9"

        /** SUN Token */
        const val SUN = "TKkeiboTkxXKJpbmVFbv4a8ov5rAfRDMf9"

        /** NFT on TRON */
        const val NFT = "TFczxzPhnThNSqr5by8tvxsdCFRRz6cPNq"

        /** Wrapped BTT */
        const val WBTT = "TKfjV9RNKJJCqPvBtK8L7Knykh7DNWvnYt"

        /** APENFT */
        const val APENFT = "TYzLCu9e5bs7YqvgKwKZLbMq9A7sujyqU8"

        /** All major tokens */
        val ALL = listOf(
            USDT, USDC, USDD, WTRX, TUSD, USDJ, BTT,
            WIN, JST, SUN, NFT, WBTT, APENFT
        )

        /** Stablecoins */
        val STABLECOINS = listOf(USDT, USDC, USDD, TUSD, USDJ)

        /** Get token by symbol */
        fun getBySymbol(symbol: String): String? = when (symbol.uppercase()) {
            "USDT" -> USDT
            "USDC" -> USDC
            "USDD" -> USDD
            "WTRX" -> WTRX
            "TUSD" -> TUSD
            "USDJ" -> USDJ
            "BTT" -> BTT
            "WIN" -> WIN
            "JST" -> JST
            "SUN" -> SUN
            "NFT" -> NFT
            "WBTT" -> WBTT
            "APENFT" -> APENFT
            else -> null
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // SHASTA TESTNET TOKENS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** Common test tokens on Shasta */
    object ShastaTokens {
        /** Test USDT on Shasta */
        const val TEST_USDT = "TG3XXyExBkPp9nzdajDZsozEu4BkaSJozs"

        /** Test token for development */
        const val TEST_TOKEN = "TVj7RNVHy6thbM7BWdSe9G6gXwKhjhdNZS"
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // RESOURCE PARAMETERS (Energy & Bandwidth)
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TRON resource system parameters */
    object ResourceParams {
        // Free bandwidth
        /** Daily free bandwidth from protocol */
        const val FREE_BANDWIDTH_LIMIT = 1500L

        // Staking parameters
        /** Energy price per unit (dynamic, this is approximate) */
        const val DEFAULT_ENERGY_PRICE = 420L  // SUN per energy unit

        /** Bandwidth price per byte */
        const val DEFAULT_BANDWIDTH_PRICE = 1000L  // SUN per bandwidth byte

        // Activation cost
        /** Cost to activate a new account (in SUN) */
        const val ACCOUNT_ACTIVATION_COST = 1_000_000L  // 1 TRX

        // Unstaking
        /** Days to wait before unstaking TRX */
        const val UNSTAKE_WAITING_DAYS = 14

        // Staking for energy requires minimum amount
        /** Minimum stake for energy (in SUN) */
        const val MIN_STAKE_AMOUNT = 1_000_000L  // 1 TRX

        // TRC-20 energy consumption (approximate, varies by contract)
        /** Approximate energy for TRC-20 transfer */
        const val TRC20_TRANSFER_ENERGY = 29_000L

        /** Approximate energy for TRC-20 approve */
        const val TRC20_APPROVE_ENERGY = 15_000L

        // TRX transfer bandwidth
        /** Bandwidth consumed for TRX transfer */
        const val TRX_TRANSFER_BANDWIDTH = 268L
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // TRANSACTION PARAMETERS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TRON transaction parameters */
    object TransactionParams {
        /** Default transaction expiration (10 minutes in milliseconds) */
        const val DEFAULT_EXPIRATION_MS = 600_000L

        /** Maximum transaction expiration (24 hours in milliseconds) */
        const val MAX_EXPIRATION_MS = 86_400_000L

        /** Default fee limit for TRX transfer (SUN) */
        const val DEFAULT_TRX_FEE_LIMIT = 1_000_000L

        /** Default fee limit for TRC-20 transfer (SUN) */
        const val DEFAULT_TRC20_FEE_LIMIT = 30_000_000L

        /** Maximum fee limit allowed (SUN) */
        const val MAX_FEE_LIMIT = 1_000_000_000L  // 1000 TRX

        /** Default fee limit for smart contract deployment */
        const val DEFAULT_DEPLOY_FEE_LIMIT = 100_000_000L
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // RATE LIMITS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** API rate limits */
    object RateLimits {
        // TronGrid free tier
        /** Free tier: requests per second */
        const val FREE_RPS = 15

        /** Free tier: requests per day */
        const val FREE_DAILY = 100_000

        // TronGrid pro tier
        /** Pro tier: requests per second */
        const val PRO_RPS = 50

        /** Pro tier: requests per day */
        const val PRO_DAILY = 1_000_000
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // NETWORK DATA CLASS
    // ═══════════════════════════════════════════════════════════════════════════════

    /**
     * Configuration for a TRON network.
     */
    data class NetworkConfiguration(
        val networkId: String,
        val name: String,
        val tronGridUrl: String,
        val tronscanUrl: String,
        val explorerUrl: String,
        val isTestnet: Boolean,
        val addressPrefix: Byte,
        val symbol: String = "TRX",
        val decimals: Int = Decimals.TRX,
        val coinType: Int = 195,
        val faucetUrl: String? = null,
        val defaultApiKey: String? = null
    ) {
        /** Get address explorer URL */
        fun getAddressUrl(address: String): String = "$explorerUrl/#/address/$address"

        /** Get transaction explorer URL */
        fun getTransactionUrl(txId: String): String = "$explorerUrl/#/transaction/$txId"

        /** Get block explorer URL */
        fun getBlockUrl(blockNumber: Long): String = "$explorerUrl/#/block/$blockNumber"

        /** Get token explorer URL */
        fun getTokenUrl(contractAddress: String): String = "$explorerUrl/#/token20/$contractAddress"
    }

    // ═══════════════════════════════════════════════════════════════════════════════
    // PREDEFINED NETWORKS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** TRON Mainnet configuration */
    val MAINNET_CONFIG = NetworkConfiguration(
        networkId = MAINNET,
        name = "TRON Mainnet",
        tronGridUrl = TRONGRID_MAINNET,
        tronscanUrl = TRONSCAN_MAINNET,
        explorerUrl = EXPLORER_MAINNET,
        isTestnet = false,
        addressPrefix = 0x41.toByte()
    )

    /** Shasta testnet configuration */
    val SHASTA_CONFIG = NetworkConfiguration(
        networkId = SHASTA,
        name = "TRON Shasta Testnet",
        tronGridUrl = TRONGRID_SHASTA,
        tronscanUrl = TRONSCAN_SHASTA,
        explorerUrl = EXPLORER_SHASTA,
        isTestnet = true,
        addressPrefix = 0x41.toByte(),
        faucetUrl = FAUCET_SHASTA
    )

    /** Nile testnet configuration */
    val NILE_CONFIG = NetworkConfiguration(
        networkId = NILE,
        name = "TRON Nile Testnet",
        tronGridUrl = TRONGRID_NILE,
        tronscanUrl = TRONSCAN_NILE,
        explorerUrl = EXPLORER_NILE,
        isTestnet = true,
        addressPrefix = 0x41.toByte(),
        faucetUrl = FAUCET_NILE
    )

    /** All available networks */
    val ALL_NETWORKS = listOf(MAINNET_CONFIG, SHASTA_CONFIG, NILE_CONFIG)

    // ═══════════════════════════════════════════════════════════════════════════════
    // API CONFIGURATION
    // ═══════════════════════════════════════════════════════════════════════════════

    /** API configuration for network requests */
    data class ApiConfig(
        /** TronGrid API key (optional) */
        val tronGridApiKey: String? = null,

        /** TRONSCAN API key (optional) */
        val tronscanApiKey: String? = null,

        /** Connection timeout in seconds */
        val timeoutSeconds: Long = 30L,

        /** Number of retries for failed requests */
        val retryCount: Int = 3,

        /** Retry delay in milliseconds */
        val retryDelayMs: Long = 1000L
    )

    /** Default API configuration */
    val DEFAULT_API_CONFIG = ApiConfig()

    // ═══════════════════════════════════════════════════════════════════════════════
    // UTILITY FUNCTIONS
    // ═══════════════════════════════════════════════════════════════════════════════

    /** Get network configuration by ID */
    fun getNetwork(networkId: String): NetworkConfiguration? = when (networkId.lowercase()) {
        // The input is lowercased before matching, so "MAINNET" and "Mainnet" both resolve here,
        // and "main" is accepted as an alias. This only works while the MAINNET, SHASTA and NILE
        // constants stay entirely lowercase. An uppercase letter in a constant would stop its
        // branch from ever matching. Any id that matches no branch returns null. getApiUrl turns
        // that null into TRONGRID_MAINNET, so an unknown id passed there resolves to the mainnet
        // API rather than failing.
        MAINNET, "main" -> MAINNET_CONFIG
        // Shasta has no short alias, so only "shasta" in any letter case resolves here. The
        // returned object is the shared SHASTA_CONFIG instance, so callers get its faucetUrl set
        // to FAUCET_SHASTA without building a new configuration.
        SHASTA -> SHASTA_CONFIG
        // All three predefined networks use address prefix 0x41, so an address cannot show which
        // network it belongs to. The networkId, or the exact tronGridUrl through getNetworkByUrl,
        // is what tells them apart. That URL lookup does not normalise case or a trailing slash,
        // unlike this function. A new network added here also needs adding to ALL_NETWORKS, or
        // getNetworkByUrl will not find it.
        NILE -> NILE_CONFIG
        else -> null
    }

    /** Get network configuration by TronGrid URL */
    fun getNetworkByUrl(url: String): NetworkConfiguration? = ALL_NETWORKS.find { it.tronGridUrl == url }

    /** Get API URL for a network */
    fun getApiUrl(networkId: String): String = getNetwork(networkId)?.tronGridUrl ?: TRONGRID_MAINNET

    /** Validate TronGrid URL format */
    fun isValidTronGridUrl(url: String): Boolean =
        url.startsWith("https://") && (url.contains("trongrid.io") || url.contains("tronstack.io"))

    /** Create custom network configuration */
    fun createCustomNetwork(
        networkId: String,
        name: String,
        tronGridUrl: String,
        tronscanUrl: String? = null,
        explorerUrl: String? = null,
        isTestnet: Boolean = true
    ): NetworkConfiguration = NetworkConfiguration(
        networkId = networkId,
        name = name,
        tronGridUrl = tronGridUrl,
        tronscanUrl = tronscanUrl ?: TRONSCAN_MAINNET,
        explorerUrl = explorerUrl ?: EXPLORER_MAINNET,
        isTestnet = isTestnet,
        addressPrefix = 0x41.toByte()
    )
}
