package app.wallet.repository

/**
 * Matches map entries whose String key starts with the given prefix followed by ':'.
 */
class KeyPrefixFilterLambda(private val prefix: Long) : Function1<Map.Entry<*, *>, Boolean> {
    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        // Prefix 4 matches key "4:x" but not "42:x".
        return (entry.key as String).startsWith(prefix.toString() + ":")
    }
}
