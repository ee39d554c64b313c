package app.data.transaction

import g4.g_2

class JsonConfigLambda(
    val kind: Int,
) : (g_2) -> Unit {
    override operator fun invoke(builder: g_2) {
        builder.c = true
        builder.d = true
    }
    companion object {
        /**
         * JSON_DEFAULT and JSON_ALT differ only in kind; invoke applies the same settings for
         * either.
         */
        val JSON_DEFAULT = JsonConfigLambda(0)
        val JSON_ALT = JsonConfigLambda(1)
    }
}
