/*
 * Groups ERC-20 contract addresses by network, one nested object per chain, each holding string
 * constants named by token symbol. Nothing is computed or looked up: callers read a constant such
 * as Polygon.USDC directly. The same symbol names a different address on each network, so the
 * enclosing object decides which contract is meant. All values are const, so the compiler copies
 * them into each use site.
 */
package com.welbetra.wallet.blockchain.ethereum

/**
 * Well-known ERC-20 token contracts on Ethereum mainnet and common L2 / sidechains.
 *
 * Every contract address is kept as a plain String literal.
 */
object WellKnownErc20Tokens {

    /**
     * Ethereum mainnet (chain ID 1).
     */
    object Mainnet {
        // Stablecoins
        const val USDC = "0xA0b86991c6218b36c1d19D4a2e9Eb0cE3606eB48"
        /**
         * The literals mix upper and lower case, and String equality is case-sensitive, so
         * comparing them with addresses from other sources needs ignoreCase or identical
         * formatting.
         */
        const val USDT = "0xdAC17F958D2ee523a2206206994597C13D831ec7"
        const val DAI = "0x6B175474E89094C44Da98b954EedeAC495271d0F"
        const val BUSD = "0x4Fabb145d64652a948d72533023f6E7A623C7C53"
        // Major tokens
        const val WETH = "0xC02aaA39b223FE8D0A0e5C4F27eAD9083C756Cc2"
        const val WBTC = "0x2260FAC5E5542a773Aa44fBCfeDf7C193bc2C599"
        const val LINK = "0x514910771AF9Ca656af840dff83E8264EcF986CA"
        const val UNI = "0x1f9840a85d5aF5bf1D1762F925BDADdC4201F984"
        const val AAVE = "0x7Fc66500c84A76Ad7e9c93437bFc5Ac33E2DDaE9"
        const val MATIC = "0x7D1AfA7B718fb893dB30A3aBc0Cfc608AaCfeBB0"
        const val SHIB = "0x95aD61b0a150d79219dCF64E1E6Cc01f0B64C4cE"
        const val CRO = "0xA0b73E1Ff0B80914AB6fe0444E65848C4C34450b"
        const val APE = "0x4d224452801ACEd8B2F0aebE155379bb5D594381"
        const val SAND = "0x3845badAde8e6dFF049820680d1F14bD3903a5d0"
        const val MANA = "0x0F5D2fB29fb7d3CFeE444a200298f468908cC942"
    }

    /**
     * Polygon mainnet (chain ID 137).
     */
    object Polygon {
        /**
         * Same symbol as Mainnet.USDC but a different literal, so it must be paired with chain ID
         * 137 rather than swapped for the Mainnet entry.
         */
        const val USDC = "0x2791Bca1f2de4661ED88A30C99A7a9449Aa84174"
        const val USDT = "0xc2132D05D31c914a87C6611C10748AEb04B58e8F"
        const val WETH = "0x7ceB23fD6bC0adD59E62ac25578270cFf1b9f619"
        const val WBTC = "0x1BFD67037B42Cf73acF2047067bd4F2C47D9BfD6"
        const val WMATIC = "0x0d500B1d8E8eF31E21C99d1Db9A6444d3ADf1270"
    }

    /**
     * Binance Smart Chain (chain ID 56).
     */
    object Bsc {
        const val USDT = "0x55d398326f99059fF775485246999027B3197955"
        const val USDC = "0x8AC76a51cc950d9822D68b83fE1Ad97B32Cd580d"
        const val BUSD = "0xe9e7CEA3DedcA5984780Bafc599bD69ADd087D56"
        /**
         * Only Bsc declares WBNB, so it cannot be read from another chain's object.
         */
        const val WBNB = "0xbb4CdB9CBd36B01bD1cBaEBF2De08d9173bc095c"
        const val CAKE = "0x0E09FaBB73Bd3Ade0a17ECC321fD13a19e81cE82"
    }

    /**
     * Optimism mainnet (chain ID 10).
     */
    object Optimism {
        const val USDC = "0x7F5c764cBc14f9669B88837ca1490cCa17c31607"
        const val USDT = "0x94b008aA00579c1307B0EF2c499aD98a8ce58e58"
        const val WETH = "0x4200000000000000000000000000000000000006"
        const val OP = "0x4200000000000000000000000000000000000042"
    }

    /**
     * Arbitrum One (chain ID 42161).
     */
    object Arbitrum {
        const val USDC = "0xFF970A61A04b1cA14834A43f5dE4533eBDDB5CC8"
        const val USDT = "0xFd086bC7CD5C481DCC9C85ebE478A1C0b69FCbb9"
        const val WETH = "0x82aF49447D8a07e3bd95BD0d56f35241523fBab1"
        /**
         * Only Arbitrum declares ARB.
         */
        const val ARB = "0x912CE59144191C1204E64559FE8253a0e49E6548"
    }
}
