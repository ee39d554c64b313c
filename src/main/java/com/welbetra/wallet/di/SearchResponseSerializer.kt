/*
 * Converts SearchResponse to and from kotlinx.serialization formats as a single optional element,
 * coins, holding a nullable list. The list serializer is not built here. It is read from
 * SearchResponse.childSerializers at index 0, and childSerializers, deserialize and serialize all
 * use that same entry.
 */
package com.welbetra.wallet.di

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.UnknownFieldException
import wallet.market.data.SearchCoin
import wallet.market.data.SearchResponse

/**
 * Unchecked casts are needed because the borrowed serializer is used as KSerializer<Any> and the
 * decoded value is cast back to List<SearchCoin>?.
 */
@Suppress("UNCHECKED_CAST")
object SearchResponseSerializer : GeneratedSerializer<SearchResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.welbetra.wallet.di.SearchResponse", this, 1).also { serialDescriptor ->
            serialDescriptor.addElement("coins", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf((SearchResponse.childSerializers[0] as KSerializer<Any>).nullable)
    }

    override fun deserialize(decoder: Decoder): SearchResponse {
        var bitMask0 = 0
        var coins: List<SearchCoin>? = null
        val beginStructure = decoder.beginStructure(descriptor)
        // Despite its name, this local holds SearchResponse.childSerializers; entry 0 must
        // serialize the coins list for the cast after decoding to hold.
        val typeParametersSerializers = SearchResponse.childSerializers
        beginStructure.decodeSequentially()
        var loop = true
        while (loop) {
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> loop = false
                0 -> {
                    // The cast only retypes the result; reading element 0 sets bit 0, so a
                    // response with a coins key gives mask 1 and one without it gives 0.
                    coins = beginStructure.decodeNullableSerializableElement(descriptor, 0, typeParametersSerializers[0], coins) as List<SearchCoin>?
                    bitMask0 = bitMask0 or 0x00000001
                }
                else -> {
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(descriptor)

        // bitMask0 tells the constructor which fields were present in the input
        return SearchResponse(bitMask0, coins)
    }

    override fun serialize(encoder: Encoder, value: SearchResponse) {
        val beginStructure = encoder.beginStructure(descriptor)
        // A null coins list is left out unless the encoder asks for defaults to be written.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || value.coins != null) {
            beginStructure.encodeNullableSerializableElement(
                descriptor,
                0,
                SearchResponse.childSerializers[0] as KSerializer<Any>,
                value.coins
            )
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
