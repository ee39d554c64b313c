package com.welbetra.wallet.blockchain.ethereum

/**
 * Common ERC-20 token contract addresses on Ethereum mainnet.
 */
object WellKnownTokens {
    /** USDT — Tether */
    const val USDT = "0xdAC17F958D2ee523a2206206994597C13D831ec7"

    /** USDC — Circle */
    const val USDC = "0xA0b86991c6218b36c1d19D4a2e9Eb0cE3606eB48"

    /** WETH — Wrapped Ether */
    const val WETH = "0xC02aaA39b223FE8D0A0e5C4F27eAD9083C756Cc2"

    /** DAI — MakerDAO */
    const val DAI = "0x6B175474E89094C44Da98b954EedeAC495271d0F"

    /** WBTC — Wrapped Bitcoin */
    const val WBTC = "0x2260FAC5E5542a773Aa44fBCfeDf7C193bc2C599"

    /** LINK — Chainlink */
    const val LINK = "0x514910771AF9Ca656af840dff83E8264EcF986CA"

    /** UNI — Uniswap */
    const val UNI = "0x1f9840a85d5aF5bf1D1762F925BDADdC4201F984"

    /** AAVE — Aave */
    const val AAVE = "0x7Fc66500c84A76Ad7e9c93437bFc5Ac33E2DDaE9"

    /** MATIC — Polygon */
    const val MATIC = "0x7D1AfA7B718fb893dB30A3aBc0Cfc608AaCfeBB0"

    /** SHIB — Shiba Inu */
    const val SHIB = "0x95aD61b0a150d79219dCF64E1E6Cc01f0B64C4cE"
}
