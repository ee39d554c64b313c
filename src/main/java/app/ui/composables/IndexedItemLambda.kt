/*
 * Calls block with an index and the item at it, and every kind behaves alike; index must lie
 * within items.
 */
package app.ui.composables

private class IndexedItemLambda(
    private val kind: Int,
    private val block: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = when (kind) {
        0 -> block(index, items[index])
        1 -> block(index, items[index])
        else -> block(index, items[index])
    }
}
