/*
 * An ordered list of RLP values; EMPTY and of build common instances.
 */
package com.welbetra.wallet.core.crypto

/**
 * Represents an RLP list.
 */
data class RlpList(
    val items: List<RlpValue>
) : RlpValue() {
    companion object {
        val EMPTY = RlpList(emptyList())
        
        fun of(vararg items: RlpValue) = RlpList(items.toList())
    }
}
