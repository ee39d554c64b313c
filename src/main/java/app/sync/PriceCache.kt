package app.sync

/** The price store the background price sync is handed; wallet.market.data.PriceCacheImpl. */
interface PriceCache
