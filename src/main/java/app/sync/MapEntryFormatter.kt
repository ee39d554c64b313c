/*
 * Formats a map entry as key:value, so entry a=1 becomes a:1.
 */
package app.sync

class MapEntryFormatter : Function1<Map.Entry<*, *>, String> {
    override fun invoke(entry: Map.Entry<*, *>): String {
        return "${entry.key}:${entry.value}"
    }
    
    companion object {
        val formatter = MapEntryFormatter()
    }
}
