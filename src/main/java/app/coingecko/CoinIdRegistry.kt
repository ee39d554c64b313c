/*
 * Resolves a token to a CoinGecko coin ID string using fixed lookup tables held in a singleton
 * object. Five maps are keyed by lowercase contract addresses, one per chain, and a sixth is keyed
 * by uppercase ticker symbols. resolveCoinId checks the address maps in a fixed order, then falls
 * back to the ticker map, and returns the first hit or null. All maps are read-only and built once
 * when the object is first accessed, so callers need no setup and no particular call order.
 */
package app.coingecko

/**
 * CoinGecko coin-id registry for portfolio symbol -> CoinGecko ID resolution.
 *
 * Maps lowercased token contract addresses per chain, and uppercase ticker symbols, to CoinGecko IDs.
 */
object CoinIdRegistry {

    /**
     * Keys are lowercase 0x-prefixed hex strings. Because resolveCoinId lowercases its input
     * before lookup, a mixed-case address still matches here. This map is consulted first, so if
     * any key also appeared in a later map, the ID stored here would be returned. If a key were
     * written twice inside mapOf, the later pair would silently replace the earlier one.
     */
    val ethereumTokenIds: Map<String, String> = mapOf(
        "0xdac17f958d2ee523a2206206994597c13d831ec7" to "tether",
        "0xa0b86991c6218b36c1d19d4a2e9eb0ce3606eb48" to "usd-coin",
        "0x6b175474e89094c44da98b954eedeac495271d0f" to "dai",
        "0x4fabb145d64652a948d72533023f6e7a623c7c53" to "binance-usd",
        "0x8e870d67f660d95d5be530380d0ec0bd388289e1" to "paxos-standard",
        "0x0000000000085d4780b73119b644ae5ecd22b376" to "true-usd",
        "0x956f47f50a910163d8bf957cf5846d573e7f87ca" to "fei-usd",
        "0x853d955acef822db058eb8505911ed77f175b99e" to "frax",
        "0x5f98805a4e8be255a32880fdec7f6728c6568ba0" to "liquity-usd",
        "0x1a7e4e63778b4f12a199c062f3efdd288afcbce8" to "euro-coin",

        "0x2260fac5e5542a773aa44fbcfedf7c193bc2c599" to "wrapped-bitcoin",
        "0xc02aaa39b223fe8d0a0e5c4f27ead9083c756cc2" to "weth",

        "0xae7ab96520de3a18e5e111b5eaab095312d7fe84" to "staked-ether",
        "0xbe9895146f7af43049ca1c1ae358b0541ea49704" to "coinbase-wrapped-staked-eth",
        "0xac3e018457b222d93114458476f3e3416abbe38f" to "staked-frax-ether",
        "0xa35b1b31ce002fbf2058d22f30f95d405200a15b" to "stader-ethx",

        "0x1f9840a85d5af5bf1d1762f925bdaddc4201f984" to "uniswap",
        "0x7fc66500c84a76ad7e9c93437bfc5ac33e2ddae9" to "aave",
        "0xc00e94cb662c3520282e6f5717214004a7f26888" to "compound-governance-token",
        "0x9f8f72aa9304c8b593d555f12ef6589cc3a579a2" to "maker",
        "0xc011a73ee8576fb46f5e1c5751ca3b9fe0af2a6f" to "havven",
        "0x0bc529c00c6401aef6d220be8c6ea1667f6ad93e" to "yearn-finance",
        "0xd533a949740bb3306d119cc777fa900ba034cd52" to "curve-dao-token",
        "0x5a98fcbea516cf06857215779fd812ca3bef1b32" to "lido-dao",
        "0xba100000625a3754423978a60c9317c58a424e3d" to "balancer",
        "0x6b3595068778dd592e39a122f4f5a5cf09c90fe2" to "sushi",
        "0x111111111117dc0aa78b770fa6a738034120c302" to "1inch",
        "0xbbbbca6a901c926f240b89eacb641d8aec7aeafd" to "loopring",
        "0x6810e776880c02933d47db1b9fc05908e5386b96" to "gnosis",

        "0x0d8775f648430679a709e98d2b0cb6250d2887ef" to "basic-attention-token",
        "0x7d1afa7b718fb893db30a3abc0cfc608aacfebb0" to "matic-network",
        "0x514910771af9ca656af840dff83e8264ecf986ca" to "chainlink",
        "0x95ad61b0a150d79219dcf64e1e6cc01f0b64c4ce" to "shiba-inu",
        "0x4d224452801aced8b2f0aebe155379bb5d594381" to "apecoin",
        "0x75231f58b43240c9718dd58b4967c5114342a86c" to "okb",
        "0x2af5d2ad76741191d15dfe7bf6ac92d4bd912ca3" to "leo-token",
        "0x582d872a1b094fc48f5de31d3b73f2d9be47def1" to "toncoin",

        "0xb50721bcf8d664c30412cfbc6cf7a15145234ad1" to "arbitrum",
        "0x4200000000000000000000000000000000000042" to "optimism",

        "0x32353a6c91143bfd6c7d363b546e62a9a2489a20" to "adventure-gold",
        "0x408e41876cccdc0f92210600ef50372656052a38" to "republic-protocol",
        "0x3845badade8e6dff049820680d1f14bd3903a5d0" to "the-sandbox",
        "0x0f5d2fb29fb7d3cfee444a200298f468908cc942" to "decentraland",
        "0xf629cbd94d3791c9250152bd8dfbdf380e2a3b9c" to "enjincoin",

        "0x4e15361fd6b4bb609fa63c81a2be19d873717870" to "fantom",
        "0x3155ba85d5f96b2d030a4966af206230e46849cb" to "thorchain",

        "0xaea46a60368a7bd060eec7df8cba43b7ef41ad85" to "fetch-ai",
        "0x6de037ef9ad2725eb40118bb1702ebb27e4aeb24" to "render-token",
        "0xfaba6f8e4a5e8ab82f62fe7c39859fa577269be3" to "ondo-finance",
        "0x15d4c048f83bd7e37d49ea4c83a07267ec4203da" to "gala",
        "0x163f8c2467924be0ae7b5347228cabf260318753" to "worldcoin-wld",

        "0x6982508145454ce325ddbe47a25d4ec3d2311933" to "pepe",
        "0x761d38e5ddf6ccf6cf7c55759d5210750b5d60f3" to "dogelon-mars",
        "0xb131f4a55907b10d1f0a50d8ab8fa09ec342cd74" to "memecoin",
    )

    /**
     * Keys are stored fully lowercased and lookups lowercase the input too, so matching here
     * ignores case. Two addresses that differ only in letter case would therefore resolve to the
     * same entry. This is second in the lookup order, after the Ethereum map.
     */
    val solanaTokenIds: Map<String, String> = mapOf(
        "es9vmfrzacermjfrf4h2fyd4kconky11mcce8benwnyb" to "tether",
        "epjfwdd5aufqssqem2qn1xzybapc8g4weggkzwytdt1v" to "usd-coin",
        "7dhtxuwkfttyuedpd249awza89rzmxmbitstgn2xk5rg" to "tether-eurt",

        "9n4nbm75f5ui33zbntxycdmlotrttmjscpmqmjajv" to "wrapped-bitcoin",
        "2fpytwczlug1mdrwsfk5j6vihtffq8xfypx7lmz6pt" to "weth",
        "so11111111111111111111111111111111111111112" to "wrapped-solana",

        "rndrizkt3mk1iimdxrvrfg6xhknqr1q3omedjdmxw4x" to "marinade-staked-sol",
        "7dboh5zsj5drtnu1sc3dbvbpgb1ryqhc9cpqwmrblx8y" to "step-finance",

        "7xkxygsol5gtep5fpehjffzqkxsz1oybxz9eylzg7yg" to "serum",
        "kinxdecpdk3xjufq4coqeqw84y1dyvmnjzrdbipj7v6" to "kin",
        "4k3dyjzvzp8emzwuxbbcjevwskkk59s5icnly3qrkx6r" to "raydium",
        "orcaektvb428ag4yo8lxk9g6cyqyqd7mtfbt6h16ht7x" to "orca",
        "mndemnxmudb3hapo4y62qkyf8fbac7ecaa3ho6j9df9" to "marinade",
        "7gjnrqgrec5swfymtv9czvlqvvdrkbzktb4nqk5rttq" to "saber",
        "ctokenghgupzjzjewtbnqqqxv6yyvmkv4phfnmzfovc" to "solend",

        "auryvycfpbzrxjvk8fvlxofbufxb3kqymr35k2dmmmd" to "aurory",
        "dezzzy2hmggxgbebqpn5yrhv8fmx5beqqye9p62g2lxe" to "bonk",
        "7gcihgdb8fe6knnjeexmn2fkztehq9k5z3x9ux2zedxt" to "samoyedcoin",
    )

    /**
     * Uses the same lowercase keying as the Solana map and is third in the lookup order. The
     * inline comments only group the entries and have no effect on lookup.
     */
    val tronTokenIds: Map<String, String> = mapOf(
        // TRC-20 Stablecoins & Tokens
        "tr7nhqjekqxgtci8q8zy4pl8otszgjlj6t" to "tether",
        "teg9re27denvpkv3ccjyvydfh8n4v2bdf1v" to "usd-coin",
        "tpe7wuwb3v9vphvd8fmzv1g7gd4bkvwzxz" to "true-usd",
        "tpysrzsk2kcj1zhpsjxrqjcgpd9at56h4n" to "just-stablecoin",

        // Native TRON Tokens
        "tnvq3bvhakdl8tjl5dw1qdxmqpfrf3xrp4" to "bittorrent",
        "tftc8rgt93j87qn6vuzrpvdhhx1trfmqpjp" to "just",
        "tf9ypccwfkpkpukheerbf6uhvwymzuuawjj" to "winklink",
        "tjyb8pfhfqw2oknzr3qg6zatvjg7xvjvxx" to "sun-token",
        "tvj74unidsnhxmpb6wepcqjutfcvdnvev3" to "apenft",
        "te2atscvvzxtm5assh6t6k6pf15zqhwtad" to "klayn",

        // Wrapped Assets
        "txyb8hji7csmtmjpj5sclsvrpjxf5yqdbxg" to "wrapped-bitcoin",
        "th9ao3jdppnlcuzy2vlyqx6mpu4c9a8apgt" to "ethereum",
    )

    /**
     * These keys share the 0x hex format of the Ethereum keys, so an address string present in
     * both maps would resolve through the Ethereum map first. Several values here match IDs in
     * symbolCoinIds: the bitcoin, cardano and ripple addresses resolve to the same IDs as the
     * tickers BTC, ADA and XRP.
     */
    val bscTokenIds: Map<String, String> = mapOf(
        "0x55d398326f99059ff775485246999027b3197955" to "tether",
        "0x8ac76a51cc950d9822d68b83fe1ad97b32cd580d" to "usd-coin",
        "0xe9e7cea3dedca5984780bafc599bd69add087d56" to "binance-usd",
        "0x1af3f329e8be154074d8769d1ffa4ee058b1dbc3" to "dai",

        "0xbb4cdb9cbd36b01bd1cbaebf2de08d9173bc095c" to "wbnb",
        "0x7130d2a12b9bcbfae4f2634d864a1ee1ce3ead9c" to "bitcoin",
        "0x2170ed0880ac9a755fd29b2688956bd959f933f8" to "ethereum",
        "0x3ee2200efb3400fabb9aacf31297cbdd1d435d47" to "cardano",
        "0x0e09fabb73bd3ade0a17ecc321fd13a19e81ce82" to "pancakeswap-token",
        "0x1d2f0da169ceb9fc7b3144628db156f3f6c60dbe" to "ripple",
        "0x4338665cbb7b2485a8855a139b75d5e34ab0db94" to "litecoin",
        "0x8ff795a6f4d97e7887c79bea79aba5cc76444adf" to "bitcoin-cash",
        "0xba2ae424d960c26247dd6c32edc70b295c744c43" to "dogecoin",
        "0x1ce0c2827e2ef14d5c4f29a091d735a204794041" to "avalanche-2",
        "0x0eb3a705fc54725037cc9e008bdede697f62f335" to "cosmos",
        "0xf8a0bf9cf54bb92f17374d9e9a321e6a111a51bd" to "chainlink",
        "0x2859e4544c4bb03966803b044a93563bd2d0dd4d" to "shiba-inu",

        "0x715d400f88c167884bbcc41c5fea407ed4d2f8a0" to "axie-infinity",
        "0x603c7f932ed1fc6575303d8fb018fdcbb0f39a95" to "banana",
        "0x8f0528ce5ef7b51152a59745befdd91d97091d2f" to "alpaca-finance",
    )

    /**
     * This is the last address map checked. Its keys are also 0x hex, so the same precedence rule
     * applies, and a miss here sends the call on to the ticker fallback.
     */
    val polygonTokenIds: Map<String, String> = mapOf(
        "0xc2132d05d31c914a87c6611c10748aeb04b58e8f" to "tether",
        "0x2791bca1f2de4661ed88a30c99a7a9449aa84174" to "usd-coin",
        "0x8f3cf7ad23cd3cadbd9735aff958023239c6a063" to "dai",

        "0x0d500b1d8e8ef31e21c99d1db9a6444d3adf1270" to "wmatic",
        "0x1bfd67037b42cf73acf2047067bd4f2c47d9bfd6" to "wrapped-bitcoin",
        "0x7ceb23fd6bc0add59e62ac25578270cff1b9f619" to "weth",

        "0x53e0bca35ec356bd5dddfebbd1fc0fd03fabad39" to "chainlink",
        "0xb33eaad8d922b1083446dc23f610c2567fb5180f" to "uniswap",
        "0x831753dd7087cac61ab5644b308642cc1c33dc13" to "quickswap",
        "0xd6df932a45c0f255f85145f286ea0b292b21c90b" to "aave",
        "0x0b3f868e0be5597d5db7feb59e1cadbb0fdda50a" to "sushi",
    )

    /**
     * Keys are uppercase tickers, matched after resolveCoinId uppercases its symbol, so "eth",
     * "Eth" and "ETH" all yield "ethereum". Several tickers share an ID with address entries; for
     * example, USDT and the Ethereum, BSC and Polygon tether addresses all give "tether". That
     * lets either lookup path reach the same coin. Keys such as "1INCH" are unchanged by
     * uppercasing, so they match as written.
     */
    val symbolCoinIds: Map<String, String> = mapOf(
        "ETH" to "ethereum",
        "BTC" to "bitcoin",
        "SOL" to "solana",
        "TRX" to "tron",
        "BNB" to "binancecoin",
        "MATIC" to "matic-network",
        "AVAX" to "avalanche-2",
        "DOT" to "polkadot",
        "ADA" to "cardano",
        "XRP" to "ripple",
        "DOGE" to "dogecoin",
        "SHIB" to "shiba-inu",
        "LTC" to "litecoin",
        "LINK" to "chainlink",
        "BCH" to "bitcoin-cash",
        "XLM" to "stellar",
        "ATOM" to "cosmos",
        "UNI" to "uniswap",
        "FTM" to "fantom",
        "NEAR" to "near",
        "ALGO" to "algorand",
        "XMR" to "monero",
        "ETC" to "ethereum-classic",
        "HBAR" to "hedera-hashgraph",
        "ICP" to "internet-computer",
        "VET" to "vechain",
        "FIL" to "filecoin",
        "APT" to "aptos",
        "ARB" to "arbitrum",
        "OP" to "optimism",
        "SUI" to "sui",
        "INJ" to "injective-protocol",
        "IMX" to "immutable-x",
        "SEI" to "sei-network",
        "TIA" to "celestia",
        "OSMO" to "osmosis",
        "RUNE" to "thorchain",
        "KAVA" to "kava",
        "ROSE" to "oasis-network",
        "ZEC" to "zcash",
        "EOS" to "eos",
        "XTZ" to "tezos",
        "THETA" to "theta-token",
        "EGLD" to "elrond-erd-2",
        "FLOW" to "flow",
        "MINA" to "mina-protocol",
        "KSM" to "kusama",
        "ZIL" to "zilliqa",
        "ONE" to "harmony",
        "CELO" to "celo",
        "WAVES" to "waves",
        "NEO" to "neo",
        "QTUM" to "qtum",
        "ICX" to "icon",
        "ONT" to "ontology",
        "IOTA" to "iota",
        "KDA" to "kadena",
        "TON" to "toncoin",

        "WLD" to "worldcoin-wld",
        "PEPE" to "pepe",
        "BONK" to "bonk",
        "FLOKI" to "floki",
        "FET" to "fetch-ai",
        "RNDR" to "render-token",
        "GRT" to "the-graph",
        "SAND" to "the-sandbox",
        "MANA" to "decentraland",
        "AXS" to "axie-infinity",
        "APE" to "apecoin",
        "LDO" to "lido-dao",
        "MKR" to "maker",
        "AAVE" to "aave",
        "SNX" to "havven",
        "CRV" to "curve-dao-token",
        "COMP" to "compound-governance-token",
        "ENS" to "ethereum-name-service",
        "RPL" to "rocket-pool",
        "GMX" to "gmx",
        "DYDX" to "dydx",
        "1INCH" to "1inch",
        "BAL" to "balancer",
        "SUSHI" to "sushi",
        "YFI" to "yearn-finance",
        "CVX" to "convex-finance",
        "FXS" to "frax-share",
        "SPELL" to "spell-token",
        "OCEAN" to "ocean-protocol",
        "BLUR" to "blur",
        "PENDLE" to "pendle",
        "JUP" to "jupiter-exchange-solana",
        "PYTH" to "pyth-network",
        "JTO" to "jito-governance-token",
        "STX" to "blockstack",
        "ORDI" to "ordinals",
        "SATS" to "sats-ordinals",

        // Stablecoins
        "USDT" to "tether",
        "USDC" to "usd-coin",
        "DAI" to "dai",
        "BUSD" to "binance-usd",
        "TUSD" to "true-usd",
        "USDP" to "paxos-standard",
        "FRAX" to "frax",
        "LUSD" to "liquity-usd",
        "GUSD" to "gemini-dollar",
        "USDD" to "usdd",
        "CUSD" to "celo-dollar",
        "UST" to "terrausd",
        "PYUSD" to "paypal-usd",
        "FDUSD" to "first-digital-usd",
    )

    /** Looks up the contract address on each chain first, then falls back to the ticker symbol. */
    fun resolveCoinId(symbol: String, platform: String? = null): String? {
        // The platform argument itself is used as the address key for every chain map. When
        // platform is null, all five address maps are skipped and only the ticker lookup runs; for
        // example, resolveCoinId("FOO") checks symbolCoinIds alone and returns null.
        if (platform != null) {
            // Lowercasing once here makes address lookup case-insensitive across all five maps,
            // since every stored address key is lowercase.
            val lower = platform.lowercase()
            // Each `?.let { return it }` exits resolveCoinId on the first non-null hit, so later
            // maps are never consulted. The order of these five lines therefore decides which ID
            // wins if a key is shared.
            ethereumTokenIds[lower]?.let { return it }
            // The key here is the same lowered string that is used for the other maps, so this
            // lookup behaves like its neighbours.
            solanaTokenIds[lower.lowercase()]?.let { return it }
            // A Tron-style key only matches if it was passed through platform; Tron addresses
            // given as the symbol argument are never checked against this map.
            tronTokenIds[lower]?.let { return it }
            // A BSC address reaches this line only if it was absent from the Ethereum, Solana and
            // Tron maps.
            bscTokenIds[lower]?.let { return it }
            // Falling past this block means platform matched no address key. The symbol is then
            // still tried, so an unknown address does not by itself produce null.
            polygonTokenIds[lower]?.let { return it }
        }
        // Returns null when the uppercased symbol is not a key, for example an empty string or an
        // unlisted ticker. Because an address match above returns first, resolveCoinId("ETH", <the
        // Ethereum tether address>) yields "tether", not "ethereum".
        return symbolCoinIds[symbol.uppercase()]
    }
}
