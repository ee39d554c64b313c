package app.coingecko

import kotlinx.serialization.json.JsonBuilder

/**
 * JSON configurator for lenient parsing of CoinGecko responses.
 */
internal object JsonConfigurator : (JsonBuilder) -> Unit {
    /**
     * Unknown keys are ignored, and invalid values fall back to property defaults.
     */
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
        builder.coerceInputValues = true
    }
}
