/*
 * Converts SearchCoin to and from kotlinx.serialization formats as six elements: three required
 * strings (id, name, symbol) and three optional nullable ones (market_cap_rank as Int, thumb and
 * large as String). Element indexes 0 to 5 tie the descriptor, childSerializers, the decode loop
 * and serialize together, so reordering one means reordering all. Decoding gathers fields in any
 * input order, marks each one read in a bit mask, and passes the mask with the values to the
 * SearchCoin constructor. Encoding always writes the required strings and writes an optional one
 * only when it is non-null or defaults are requested.
 */
package com.welbetra.wallet.di

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.UnknownFieldException
import wallet.market.data.SearchCoin

object SearchCoinSerializer : GeneratedSerializer<SearchCoin> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.welbetra.wallet.di.SearchCoin", this, 6).also { serialDescriptor ->
            serialDescriptor.addElement("id", false)
            serialDescriptor.addElement("name", false)
            serialDescriptor.addElement("symbol", false)
            serialDescriptor.addElement("market_cap_rank", true)
            serialDescriptor.addElement("thumb", true)
            serialDescriptor.addElement("large", true)
        }

    /**
     * Entries follow descriptor order; only the last three are wrapped as nullable, matching the
     * fields that may carry null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): SearchCoin {
        var bitMask0 = 0
        // The required fields start as null and stay null if the input lacks them; the mask, not
        // these locals, records which ones arrived.
        var coinId: String? = null
        var name: String? = null
        var symbol: String? = null
        var marketCapRank: Int? = null
        var thumb: String? = null
        var large: String? = null
        val beginStructure = decoder.beginStructure(descriptor)
        beginStructure.decodeSequentially()
        var loop = true
        while (loop) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> loop = false
                0 -> {
                    // Required strings are read with decodeStringElement, which has no null case,
                    // unlike the nullable serializable reads of indexes 3 to 5.
                    coinId = beginStructure.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    name = beginStructure.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    symbol = beginStructure.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x00000004
                }
                3 -> {
                    marketCapRank = beginStructure.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), marketCapRank)
                    // Example: input with only id, name, symbol and thumb sets bits 0, 1, 2 and 4,
                    // giving a mask of 0x17 = 23.
                    bitMask0 = bitMask0 or 0x00000008
                }
                4 -> {
                    thumb = beginStructure.decodeNullableSerializableElement(descriptor, 4, String.serializer(), thumb)
                    bitMask0 = bitMask0 or 0x00000010
                }
                5 -> {
                    large = beginStructure.decodeNullableSerializableElement(descriptor, 5, String.serializer(), large)
                    bitMask0 = bitMask0 or 0x00000020
                }
                else -> {
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(descriptor)

        // bitMask0 tells the constructor which fields were present in the input
        return SearchCoin(
            bitMask0,
            coinId,
            name,
            symbol,
            marketCapRank,
            thumb,
            large,
        )
    }

    override fun serialize(encoder: Encoder, value: SearchCoin) {
        val beginStructure = encoder.beginStructure(descriptor)
        // The three required strings are written unconditionally and in index order, before any of
        // the optional elements.
        beginStructure.encodeStringElement(descriptor, 0, value.coinId)
        beginStructure.encodeStringElement(descriptor, 1, value.name)
        beginStructure.encodeStringElement(descriptor, 2, value.symbol)
        // Null optional fields are skipped unless the encoder wants defaults written, so under
        // default settings a coin with no rank, thumb or large encodes only its three required
        // keys.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 3) || value.marketCapRank != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 3, Int.serializer(), value.marketCapRank)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 4) || value.thumb != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.thumb)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 5) || value.large != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.large)
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
