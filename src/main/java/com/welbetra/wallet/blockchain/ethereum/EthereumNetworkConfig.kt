/*
 * Builds a fixed catalogue of EVM-compatible chains as read-only properties of a singleton object,
 * all created when the object is first accessed. Each entry bundles a chain id, a long and a short
 * display name, a network type, a native currency, an ordered list of RPC endpoints, explorer and
 * explorer-API URLs, an EIP-1559 flag, a block time and a required confirmation count. The entries
 * are gathered into a mainnet list and a testnet list, which are joined into one combined list.
 * Every lookup function scans these lists in order, so a network that is declared but left out of
 * both lists cannot be found by any lookup. Object properties are initialized top to bottom, so
 * the lists have to stay below the entries they reference, or they would pick up unset values.
 */
package com.welbetra.wallet.blockchain.ethereum

/**
 * Конфигурации сетей Ethereum EVM
 * 
 * Включает:
 * - Mainnets и Testnets
 * - L2 Rollups (Arbitrum, Optimism, zkSync, etc.)
 * - Side chains (Polygon, BSC, Avalanche, etc.)
 */
object EthereumNetworkConfig {
    
    // ========================================================================
    // ETHEREUM MAINNETS
    // ========================================================================
    
    /**
     * Ethereum Mainnet
     */
    val ETHEREUM_MAINNET = EthereumNetwork(
        chainId = 1,
        name = "Ethereum Mainnet",
        shortName = "ETH",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://eth.llamarpc.com",
            "https://rpc.ankr.com/eth",
            "https://cloudflare-eth.com",
            "https://ethereum.publicnode.com",
            "https://1rpc.io/eth",
            "https://eth-mainnet.public.blastapi.io",
            "https://api.securerpc.com/v1"
        ),
        explorerUrl = "https://etherscan.io",
        explorerApiUrl = "https://api.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 12,
        confirmationsRequired = 12
    )
    
    // ========================================================================
    // ETHEREUM TESTNETS
    // ========================================================================
    
    /**
     * Goerli Testnet
     */
    val GOERLI = EthereumNetwork(
        chainId = 5,
        name = "Goerli Testnet",
        shortName = "GOR",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://rpc.ankr.com/eth_goerli",
            "https://goerli.infura.io/v3/YOUR_INFURA_PROJECT_ID",
            "https://eth-goerli.public.blastapi.io",
            "https://goerli.blockpi.network/v1/rpc/public"
        ),
        explorerUrl = "https://goerli.etherscan.io",
        explorerApiUrl = "https://api-goerli.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 12,
        confirmationsRequired = 6
    )
    
    /**
     * Sepolia Testnet
     */
    val SEPOLIA = EthereumNetwork(
        chainId = 11155111,
        name = "Sepolia Testnet",
        shortName = "SEP",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Sepolia Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://rpc.sepolia.org",
            "https://rpc2.sepolia.org",
            "https://rpc.ankr.com/eth_sepolia",
            "https://eth-sepolia.public.blastapi.io",
            "https://sepolia.infura.io/v3/YOUR_INFURA_PROJECT_ID",
            "https://1rpc.io/sepolia"
        ),
        explorerUrl = "https://sepolia.etherscan.io",
        explorerApiUrl = "https://api-sepolia.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 12,
        confirmationsRequired = 6
    )
    
    /**
     * Holesky Testnet
     */
    val HOLESKY = EthereumNetwork(
        chainId = 17000,
        name = "Holesky Testnet",
        shortName = "HOL",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Holesky Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://ethereum-holesky.publicnode.com",
            "https://holesky.drpc.org",
            "https://rpc.ankr.com/eth_holesky"
        ),
        explorerUrl = "https://holesky.etherscan.io",
        explorerApiUrl = "https://api-holesky.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 12,
        confirmationsRequired = 6
    )
    
    // ========================================================================
    // POLYGON (Matic)
    // ========================================================================
    
    /**
     * Polygon Mainnet
     */
    val POLYGON_MAINNET = EthereumNetwork(
        chainId = 137,
        name = "Polygon Mainnet",
        shortName = "MATIC",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("MATIC", "MATIC", 18),
        rpcUrls = listOf(
            "https://polygon-rpc.com",
            "https://rpc.ankr.com/polygon",
            "https://polygon.llamarpc.com",
            "https://polygon-mainnet.public.blastapi.io",
            "https://1rpc.io/matic",
            "https://polygon-bor.publicnode.com",
            "https://polygon.drpc.org"
        ),
        explorerUrl = "https://polygonscan.com",
        explorerApiUrl = "https://api.polygonscan.com/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 128
    )
    
    /**
     * Polygon Mumbai Testnet
     */
    val POLYGON_MUMBAI = EthereumNetwork(
        chainId = 80001,
        name = "Polygon Mumbai",
        shortName = "MUMBAI",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("MATIC", "MATIC", 18),
        rpcUrls = listOf(
            "https://rpc.ankr.com/polygon_mumbai",
            "https://rpc-mumbai.maticvigil.com",
            "https://polygon-mumbai.blockpi.network/v1/rpc/public",
            "https://polygon-mumbai-bor.publicnode.com"
        ),
        explorerUrl = "https://mumbai.polygonscan.com",
        explorerApiUrl = "https://api-testnet.polygonscan.com/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 32
    )
    
    /**
     * Polygon zkEVM Mainnet
     */
    val POLYGON_ZKEVM = EthereumNetwork(
        chainId = 1101,
        name = "Polygon zkEVM",
        shortName = "ZKEVM",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://zkevm-rpc.com",
            "https://rpc.ankr.com/polygon_zkevm",
            "https://1rpc.io/polygon/zkevm"
        ),
        explorerUrl = "https://zkevm.polygonscan.com",
        explorerApiUrl = "https://api-zkevm.polygonscan.com/api",
        supportsEip1559 = false,
        blockTimeSeconds = 5,
        confirmationsRequired = 32
    )
    
    // ========================================================================
    // BINANCE SMART CHAIN (BSC)
    // ========================================================================
    
    /**
     * BNB Smart Chain Mainnet
     */
    val BSC_MAINNET = EthereumNetwork(
        chainId = 56,
        name = "BNB Smart Chain",
        shortName = "BSC",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("BNB", "BNB", 18),
        rpcUrls = listOf(
            "https://bsc-dataseed.binance.org",
            "https://bsc-dataseed1.binance.org",
            "https://bsc-dataseed2.binance.org",
            "https://bsc-dataseed3.binance.org",
            "https://bsc-dataseed4.binance.org",
            "https://rpc.ankr.com/bsc",
            "https://bsc.publicnode.com",
            "https://1rpc.io/bnb",
            "https://bsc-mainnet.public.blastapi.io"
        ),
        explorerUrl = "https://bscscan.com",
        explorerApiUrl = "https://api.bscscan.com/api",
        supportsEip1559 = false,
        blockTimeSeconds = 3,
        confirmationsRequired = 15
    )
    
    /**
     * BNB Smart Chain Testnet
     */
    val BSC_TESTNET = EthereumNetwork(
        chainId = 97,
        name = "BNB Smart Chain Testnet",
        shortName = "TBSC",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("tBNB", "tBNB", 18),
        rpcUrls = listOf(
            "https://data-seed-prebsc-1-s1.binance.org:8545",
            "https://data-seed-prebsc-2-s1.binance.org:8545",
            "https://data-seed-prebsc-1-s2.binance.org:8545",
            "https://rpc.ankr.com/bsc_testnet_chapel",
            "https://bsc-testnet.publicnode.com"
        ),
        explorerUrl = "https://testnet.bscscan.com",
        explorerApiUrl = "https://api-testnet.bscscan.com/api",
        supportsEip1559 = false,
        blockTimeSeconds = 3,
        confirmationsRequired = 6
    )
    
    // ========================================================================
    // ARBITRUM
    // ========================================================================
    
    /**
     * Arbitrum One Mainnet
     */
    val ARBITRUM_ONE = EthereumNetwork(
        chainId = 42161,
        name = "Arbitrum One",
        shortName = "ARB",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://arb1.arbitrum.io/rpc",
            "https://rpc.ankr.com/arbitrum",
            "https://arbitrum.llamarpc.com",
            "https://1rpc.io/arb",
            "https://arbitrum-one.publicnode.com",
            "https://arbitrum-mainnet.public.blastapi.io"
        ),
        explorerUrl = "https://arbiscan.io",
        explorerApiUrl = "https://api.arbiscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 64
    )
    
    /**
     * Arbitrum Nova Mainnet
     */
    val ARBITRUM_NOVA = EthereumNetwork(
        chainId = 42170,
        name = "Arbitrum Nova",
        shortName = "ARBNOVA",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://nova.arbitrum.io/rpc",
            "https://rpc.ankr.com/arbitrumnova",
            "https://arbitrum-nova.publicnode.com"
        ),
        explorerUrl = "https://nova.arbiscan.io",
        explorerApiUrl = "https://api-nova.arbiscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 64
    )
    
    /**
     * Arbitrum Goerli Testnet
     */
    val ARBITRUM_GOERLI = EthereumNetwork(
        chainId = 421613,
        name = "Arbitrum Goerli",
        shortName = "ARBGOR",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://goerli-rollup.arbitrum.io/rpc",
            "https://rpc.ankr.com/arbitrum_goerli",
            "https://arbitrum-goerli.publicnode.com"
        ),
        explorerUrl = "https://goerli.arbiscan.io",
        explorerApiUrl = "https://api-goerli.arbiscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 16
    )
    
    /**
     * Arbitrum Sepolia Testnet
     */
    val ARBITRUM_SEPOLIA = EthereumNetwork(
        chainId = 421614,
        name = "Arbitrum Sepolia",
        shortName = "ARBSEP",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Sepolia Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://sepolia-rollup.arbitrum.io/rpc",
            "https://arbitrum-sepolia.publicnode.com"
        ),
        explorerUrl = "https://sepolia.arbiscan.io",
        explorerApiUrl = "https://api-sepolia.arbiscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 16
    )
    
    // ========================================================================
    // OPTIMISM
    // ========================================================================
    
    /**
     * Optimism Mainnet
     */
    val OPTIMISM = EthereumNetwork(
        chainId = 10,
        name = "Optimism",
        shortName = "OP",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://mainnet.optimism.io",
            "https://rpc.ankr.com/optimism",
            "https://optimism.llamarpc.com",
            "https://1rpc.io/op",
            "https://optimism.publicnode.com",
            "https://optimism-mainnet.public.blastapi.io"
        ),
        explorerUrl = "https://optimistic.etherscan.io",
        explorerApiUrl = "https://api-optimistic.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 64
    )
    
    /**
     * Optimism Goerli Testnet
     */
    val OPTIMISM_GOERLI = EthereumNetwork(
        chainId = 420,
        name = "Optimism Goerli",
        shortName = "OPGOR",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://goerli.optimism.io",
            "https://rpc.ankr.com/optimism_testnet",
            "https://optimism-goerli.publicnode.com"
        ),
        explorerUrl = "https://goerli-optimism.etherscan.io",
        explorerApiUrl = "https://api-goerli-optimistic.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 16
    )
    
    /**
     * Optimism Sepolia Testnet
     */
    val OPTIMISM_SEPOLIA = EthereumNetwork(
        chainId = 11155420,
        name = "Optimism Sepolia",
        shortName = "OPSEP",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Sepolia Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://sepolia.optimism.io",
            "https://optimism-sepolia.publicnode.com"
        ),
        explorerUrl = "https://sepolia-optimism.etherscan.io",
        explorerApiUrl = "https://api-sepolia-optimistic.etherscan.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 16
    )
    
    // ========================================================================
    // BASE
    // ========================================================================
    
    /**
     * Base Mainnet
     */
    val BASE_MAINNET = EthereumNetwork(
        chainId = 8453,
        name = "Base",
        shortName = "BASE",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://mainnet.base.org",
            "https://base.llamarpc.com",
            "https://rpc.ankr.com/base",
            "https://1rpc.io/base",
            "https://base.publicnode.com",
            "https://base-mainnet.public.blastapi.io"
        ),
        explorerUrl = "https://basescan.org",
        explorerApiUrl = "https://api.basescan.org/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 64
    )
    
    /**
     * Base Goerli Testnet
     */
    val BASE_GOERLI = EthereumNetwork(
        chainId = 84531,
        name = "Base Goerli",
        shortName = "BASEGOR",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Goerli Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://goerli.base.org",
            "https://rpc.ankr.com/base_goerli",
            "https://base-goerli.publicnode.com"
        ),
        explorerUrl = "https://goerli.basescan.org",
        explorerApiUrl = "https://api-goerli.basescan.org/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 16
    )
    
    /**
     * Base Sepolia Testnet
     */
    val BASE_SEPOLIA = EthereumNetwork(
        chainId = 84532,
        name = "Base Sepolia",
        shortName = "BASESEP",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Sepolia Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://sepolia.base.org",
            "https://base-sepolia.publicnode.com"
        ),
        explorerUrl = "https://sepolia.basescan.org",
        explorerApiUrl = "https://api-sepolia.basescan.org/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 16
    )
    
    // ========================================================================
    // AVALANCHE
    // ========================================================================
    
    /**
     * Avalanche C-Chain Mainnet
     */
    val AVALANCHE_C_CHAIN = EthereumNetwork(
        chainId = 43114,
        name = "Avalanche C-Chain",
        shortName = "AVAX",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Avalanche", "AVAX", 18),
        rpcUrls = listOf(
            "https://api.avax.network/ext/bc/C/rpc",
            "https://rpc.ankr.com/avalanche",
            "https://avalanche.publicnode.com",
            "https://1rpc.io/avax/c",
            "https://ava-mainnet.public.blastapi.io/ext/bc/C/rpc"
        ),
        explorerUrl = "https://snowtrace.io",
        explorerApiUrl = "https://api.snowtrace.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 12
    )
    
    /**
     * Avalanche Fuji Testnet
     */
    val AVALANCHE_FUJI = EthereumNetwork(
        chainId = 43113,
        name = "Avalanche Fuji",
        shortName = "FUJI",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Avalanche", "AVAX", 18),
        rpcUrls = listOf(
            "https://api.avax-test.network/ext/bc/C/rpc",
            "https://rpc.ankr.com/avalanche_fuji",
            "https://avalanche-fuji-c-chain.publicnode.com"
        ),
        explorerUrl = "https://testnet.snowtrace.io",
        explorerApiUrl = "https://api-testnet.snowtrace.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 6
    )
    
    // ========================================================================
    // FANTOM
    // ========================================================================
    
    /**
     * Fantom Opera Mainnet
     */
    val FANTOM_OPERA = EthereumNetwork(
        chainId = 250,
        name = "Fantom Opera",
        shortName = "FTM",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Fantom", "FTM", 18),
        rpcUrls = listOf(
            "https://rpc.ftm.tools",
            "https://rpc.ankr.com/fantom",
            "https://fantom.publicnode.com",
            "https://1rpc.io/ftm",
            "https://rpcapi.fantom.network"
        ),
        explorerUrl = "https://ftmscan.com",
        explorerApiUrl = "https://api.ftmscan.com/api",
        supportsEip1559 = false,
        blockTimeSeconds = 1,
        confirmationsRequired = 6
    )
    
    // ========================================================================
    // CRONOS
    // ========================================================================
    
    /**
     * Cronos Mainnet
     */
    val CRONOS_MAINNET = EthereumNetwork(
        chainId = 25,
        name = "Cronos Mainnet",
        shortName = "CRO",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Cronos", "CRO", 18),
        rpcUrls = listOf(
            "https://evm.cronos.org",
            "https://rpc.ankr.com/cronos",
            "https://cronos.publicnode.com",
            "https://1rpc.io/cro"
        ),
        explorerUrl = "https://cronoscan.com",
        explorerApiUrl = "https://api.cronoscan.com/api",
        supportsEip1559 = true,
        blockTimeSeconds = 6,
        confirmationsRequired = 6
    )
    
    // ========================================================================
    // zkSYNC
    // ========================================================================
    
    /**
     * zkSync Era Mainnet
     */
    val ZKSYNC_ERA = EthereumNetwork(
        chainId = 324,
        name = "zkSync Era",
        shortName = "ZKSYNC",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://mainnet.era.zksync.io",
            "https://rpc.ankr.com/zksync_era",
            "https://1rpc.io/zksync2-era"
        ),
        explorerUrl = "https://explorer.zksync.io",
        explorerApiUrl = "https://block-explorer-api.mainnet.zksync.io/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 32
    )
    
    /**
     * zkSync Sepolia Testnet
     */
    val ZKSYNC_SEPOLIA = EthereumNetwork(
        chainId = 300,
        name = "zkSync Sepolia",
        shortName = "ZKSYNCSEP",
        networkType = NetworkType.TESTNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://sepolia.era.zksync.dev"
        ),
        explorerUrl = "https://sepolia.explorer.zksync.io",
        explorerApiUrl = "https://block-explorer-api.sepolia.zksync.dev/api",
        supportsEip1559 = true,
        blockTimeSeconds = 1,
        confirmationsRequired = 16
    )
    
    // ========================================================================
    // LINEA
    // ========================================================================
    
    /**
     * Linea Mainnet
     */
    val LINEA_MAINNET = EthereumNetwork(
        chainId = 59144,
        name = "Linea",
        shortName = "LINEA",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://rpc.linea.build",
            "https://1rpc.io/linea",
            "https://linea.drpc.org"
        ),
        explorerUrl = "https://lineascan.build",
        explorerApiUrl = "https://api.lineascan.build/api",
        supportsEip1559 = true,
        blockTimeSeconds = 2,
        confirmationsRequired = 32
    )
    
    // ========================================================================
    // SCROLL
    // ========================================================================
    
    /**
     * Scroll Mainnet
     */
    val SCROLL_MAINNET = EthereumNetwork(
        chainId = 534352,
        name = "Scroll",
        shortName = "SCROLL",
        networkType = NetworkType.MAINNET,
        nativeCurrency = NativeCurrency("Ether", "ETH", 18),
        rpcUrls = listOf(
            "https://rpc.scroll.io",
            "https://rpc.ankr.com/scroll",
            "https://1rpc.io/scroll"
        ),
        explorerUrl = "https://scrollscan.com",
        explorerApiUrl = "https://api.scrollscan.com/api",
        supportsEip1559 = true,
        blockTimeSeconds = 3,
        confirmationsRequired = 32
    )
    
    // ========================================================================
    // ALL NETWORKS LIST
    // ========================================================================
    
    /**
     * All mainnet networks
     */
    val MAINNETS = listOf(
        ETHEREUM_MAINNET,
        POLYGON_MAINNET,
        BSC_MAINNET,
        ARBITRUM_ONE,
        OPTIMISM,
        BASE_MAINNET,
        AVALANCHE_C_CHAIN,
        FANTOM_OPERA,
        CRONOS_MAINNET,
        ZKSYNC_ERA,
        LINEA_MAINNET,
        SCROLL_MAINNET,
        POLYGON_ZKEVM,
        ARBITRUM_NOVA
    )
    
    /**
     * Lists the thirteen testnet entries. Together with the fourteen mainnets, this covers every
     * network declared above. None of these chain ids appears in MAINNETS, so the shown entries
     * are never both a mainnet and a testnet. Membership here is what isTestnet checks, not the
     * networkType field. A new testnet therefore needs both NetworkType.TESTNET in its declaration
     * and an entry in this list. This list comes after MAINNETS in ALL_NETWORKS, so a name lookup
     * returns a testnet only when no mainnet matched first.
     */
    val TESTNETS = listOf(
        GOERLI,
        SEPOLIA,
        HOLESKY,
        POLYGON_MUMBAI,
        BSC_TESTNET,
        ARBITRUM_GOERLI,
        ARBITRUM_SEPOLIA,
        OPTIMISM_GOERLI,
        OPTIMISM_SEPOLIA,
        BASE_GOERLI,
        BASE_SEPOLIA,
        AVALANCHE_FUJI,
        ZKSYNC_SEPOLIA
    )
    
    /**
     * All available Ethereum networks
     */
    val ALL_NETWORKS = MAINNETS + TESTNETS
    
    /**
     * Get all mainnet networks
     */
    fun getMainnets(): List<EthereumNetwork> {
        // Returns the MAINNETS instance itself rather than a copy, typed as a read-only List.
        // Callers see the entries in declaration order, from Ethereum Mainnet first to Arbitrum
        // Nova last, and every call returns that same list. Callers that show or iterate the
        // result get this fixed order. Changing the order of MAINNETS also changes which mainnet
        // getNetworkByName picks when a query matches more than one.
        return MAINNETS
    }
    
    /**
     * Get all testnet networks
     */
    fun getTestnets(): List<EthereumNetwork> {
        // Returns the TESTNETS instance itself, typed as a read-only List. The order is the order
        // written in TESTNETS, starting with Goerli and ending with zkSync Sepolia, and every call
        // hands back the same list. Reordering TESTNETS changes what callers see here. It also
        // changes which testnet wins in getNetworkByName when several testnets match a query and
        // no mainnet matched before them.
        return TESTNETS
    }
    
    /**
     * Get network by chain ID
     */
    fun getNetworkByChainId(chainId: Long): EthereumNetwork? {
        // Scans all 27 entries in ALL_NETWORKS order and returns the first one whose chain id
        // equals the argument, or null when nothing matches. For example, 10 yields OPTIMISM,
        // 84532 yields BASE_SEPOLIA, and 999 yields null. The shown chain ids are all distinct, so
        // first-match order does not affect the result today. If two entries ever shared an id,
        // the one in MAINNETS would shadow the one in TESTNETS. Callers must handle the null case
        // for chains outside the catalogue.
        return ALL_NETWORKS.find { it.chainId == chainId }
    }
    
    /**
     * Get network by name
     */
    fun getNetworkByName(name: String): EthereumNetwork? {
        // Matches a case-insensitive substring, not an exact name, and returns the first entry in
        // ALL_NETWORKS order whose name or short name contains the query. Mainnets are scanned
        // before testnets. For example, "arb" returns ARBITRUM_ONE, "op" returns OPTIMISM, and
        // "sepolia" returns SEPOLIA rather than ARBITRUM_SEPOLIA, because SEPOLIA comes earlier in
        // TESTNETS. An empty query is contained in every string, so it returns ETHEREUM_MAINNET. A
        // query that matches nothing returns null.
        return ALL_NETWORKS.find { 
            // The full name is checked first, and because of the short-circuiting or, the short
            // name is tested only when the name does not match. Both must be considered before
            // moving on to the next entry. For example, "MATIC" misses "Polygon Mainnet" but
            // matches POLYGON_MAINNET through its short name. The query "zk" reaches ZKSYNC_ERA
            // through the name "zkSync Era" before POLYGON_ZKEVM, because ZKSYNC_ERA comes earlier
            // in MAINNETS. So order in the list decides between candidates, not how close the
            // match is.
            it.name.contains(name, ignoreCase = true) || 
            it.shortName.contains(name, ignoreCase = true) 
        }
    }
    
    /**
     * Check if chain ID is a mainnet
     */
    fun isMainnet(chainId: Long): Boolean {
        // Returns true only when the chain id belongs to an entry in MAINNETS, using list
        // membership rather than each entry's networkType. For example, 137 gives true, while
        // 80001 and any unknown id give false. A chain id outside the catalogue is neither a
        // mainnet nor a testnet, so callers cannot treat !isTestnet as equivalent to isMainnet.
        // Each call scans the list linearly, which is cheap for fourteen entries.
        return MAINNETS.any { it.chainId == chainId }
    }
    
    /**
     * Check if chain ID is a testnet
     */
    fun isTestnet(chainId: Long): Boolean {
        // Returns true only when the chain id belongs to an entry in TESTNETS, again by list
        // membership rather than the networkType field. For example, 11155111 gives true, while 1
        // and unknown ids give false. Because the shown lists share no chain ids, at most one of
        // isMainnet and isTestnet is true for any id. For uncatalogued ids both are false, so code
        // branching on these checks needs a third path for unknown chains.
        return TESTNETS.any { it.chainId == chainId }
    }
}
