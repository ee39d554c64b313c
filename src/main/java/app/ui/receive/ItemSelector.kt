/*
 * Function objects mapping a list item to a value: type 0 returns the constant 30, types 1 and 2
 * return the item's chainId, and any other type returns null.
 */
package app.ui.receive

import app.wallet.model.NetworkUiModel

/**
 * Selector lambdas: a constant 30, or the network's chain id.
 */
class ItemSelector(val types: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return when (types) {
            0 -> 30
            // The item must be a NetworkUiModel, or the cast throws.
            1 -> (item as NetworkUiModel).chainId
            2 -> (item as NetworkUiModel).chainId
            else -> null
        }
    }

    companion object {
        @JvmField
        val CONSTANT_30 = ItemSelector(0)

        @JvmField
        val CHAIN_ID = ItemSelector(1)

        @JvmField
        val CHAIN_ID_ALT = ItemSelector(2)

        @JvmField
        val NULL_RESULT = ItemSelector(3)

        @JvmField
        val NULL_RESULT_ALT = ItemSelector(4)
    }
}
