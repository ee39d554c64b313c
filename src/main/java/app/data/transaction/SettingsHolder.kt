package app.data.transaction

import android.content.Context
import androidx.lifecycle.e1_2

class SettingsHolder(val context: Context) {
    val settings by lazy(e1_2(this, 8))

    /**
     * This runs at construction, before settings is first read.
     */
    init {
        z2.w_2.a(SettingsSetup.DEFAULT)
    }
}
