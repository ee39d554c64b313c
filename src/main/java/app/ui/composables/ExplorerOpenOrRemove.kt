/*
 * Wraps one of three actions as a no-argument function, chosen by kind. Kind 0 opens an explorer
 * page for an address, and kind 1 removes one entry from a list and reports the rest as a joined
 * string. Any other kind makes invoke build and return an array of serial descriptors. For kinds 0
 * and 1, invoke runs explore and returns Unit.
 */
package app.ui.composables

import androidx.compose.ui.platform.UriHandler
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

class ExplorerOpenOrRemove private constructor(private val kind: Int, private val index: Int, private val value: Any?, private val sink: Any?) :
    Function0<Any?> {
    /**
     * The public argument order differs from the private one. Here sink is the URI handler,
     * callback or name array, and value is the address or parent name.
     */
    constructor(sink: Any?, index: Int, kind: Int, value: String?) : this(kind, index, value, sink)

    /**
     * Fixes kind to 1, so explore removes entries[index] and passes the rest to onChange.
     */
    constructor(entries: List<*>, index: Int, onChange: (String) -> Unit) : this(1, index, entries, onChange)

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        if (kind != 0 && kind != 1) {
            // In this branch index is the element count, and sink must be an array with at least
            // that many names. For parent "P", names ["x","y"] and index 2, the result is "P.x"
            // and "P.y".
            val parent = value as String?
            // One descriptor per element, named "<parent>.<element name>".
            return index.let { count -> val result = Array<SerialDescriptor>(count) { i -> buildSerialDescriptor("$parent.${(sink as Array<*>)[i]}", StructureKind.OBJECT) }; result }
        }
        explore()
        return Unit
    }

    fun explore() {
        // Every kind other than 0 takes the removal branch. It removes from a copy, so the given
        // list is left unchanged. With ["a","b","c"] and index 1 the callback gets "a c", and an
        // index outside the list makes removeAt throw.
        when (this.kind) {
    0 -> {
        val cid = index; val addr = value as String?; val uri = (sink as UriHandler)
        // Here index holds the chain id and value the address. An unknown chain id returns from
        // explore before openUri is called, so nothing opens.
        uri.openUri(when (cid) {
            56 -> "https://bscscan.com/address/$addr"; 137 -> "https://polygonscan.com/address/$addr"
            42161 -> "https://arbiscan.io/address/$addr"; 43114 -> "https://snowtrace.io/address/$addr"
            10 -> "https://optimistic.etherscan.io/address/$addr"; 1 -> "https://etherscan.io/address/$addr"
            728126428 -> "https://tronscan.org/#/address/$addr"; 728126429 -> "https://nile.tronscan.org/#/address/$addr"
            728126430 -> "https://shasta.tronscan.org/#/address/$addr"; 101 -> "https://solscan.io/account/$addr"
            else -> return
        })
    }
    else -> (sink as (String) -> Unit).let { callback -> val entries = (value as List<*>).toMutableList(); entries.removeAt(index); callback(entries.joinToString(" ")) }
}
    }
}
