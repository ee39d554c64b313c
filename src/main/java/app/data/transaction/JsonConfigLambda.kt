/*
 * Configures a kotlinx.serialization Json builder to ignore unknown keys and parse leniently; the
 * companion holds two shared instances.
 */
package app.data.transaction

import kotlinx.serialization.json.JsonBuilder

class JsonConfigLambda(
    val kind: Int,
) : (JsonBuilder) -> Unit {
    override operator fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.isLenient = true
    }
    companion object {
        val JSON_DEFAULT = JsonConfigLambda(0)
        val JSON_ALT = JsonConfigLambda(1)
    }
}
