/*
 * Lazily opens a private preferences file, and builds a Json instance at construction that is not
 * kept.
 */
package app.data.transaction

import android.content.Context
import kotlinx.serialization.json.Json

class SettingsHolder(val context: Context) {
    val settings by lazy { context.getSharedPreferences("chart_cache", Context.MODE_PRIVATE) }

    init {
        Json(builderAction = JsonConfigLambda.JSON_DEFAULT)
    }
}
