/*
 * Converts PriceData to and from any kotlinx.serialization format as three optional nullable
 * Double fields keyed usd, usd_24h_change and usd_market_cap. The descriptor fixes the element
 * order 0 to 2, and childSerializers, deserialize and serialize all rely on those same indexes, so
 * they must change together. Decoding reads the fields in whatever order the input gives them and
 * records each one seen in a bit mask that goes to the PriceData constructor. Encoding writes a
 * field only when it is non-null or the format asks for defaults.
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
import wallet.market.data.PriceData

object PriceDataSerializer : GeneratedSerializer<PriceData> {
    /**
     * The true flag marks each element optional, so input may omit any of the three keys without
     * this serializer rejecting it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.welbetra.wallet.di.PriceData", this, 3).also { serialDescriptor ->
            serialDescriptor.addElement("usd", true)
            serialDescriptor.addElement("usd_24h_change", true)
            serialDescriptor.addElement("usd_market_cap", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Double.serializer().nullable,
            Double.serializer().nullable,
            Double.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): PriceData {
        var bitMask0 = 0
        var usd: Double? = null
        var usd24hChange: Double? = null
        var usdMarketCap: Double? = null
        val beginStructure = decoder.beginStructure(descriptor)
        beginStructure.decodeSequentially()
        var loop = true
        while (loop) {
            // decodeElementIndex returns -1 once the structure has no more elements, which ends
            // the loop; any index beyond the three declared ones reaches the else branch and
            // throws.
            val decodeElementIndex = beginStructure.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> loop = false
                0 -> {
                    // The current value is passed in as the previous value, so a key that appears
                    // twice is decoded again with the earlier result available to the element
                    // serializer.
                    usd = beginStructure.decodeNullableSerializableElement(descriptor, 0, Double.serializer(), usd)
                    // Bit i marks element i as read; for example, input carrying only usd and
                    // usd_market_cap leaves the mask at 0b101 = 5.
                    bitMask0 = bitMask0 or 0x00000001
                }
                1 -> {
                    usd24hChange = beginStructure.decodeNullableSerializableElement(descriptor, 1, Double.serializer(), usd24hChange)
                    bitMask0 = bitMask0 or 0x00000002
                }
                2 -> {
                    usdMarketCap = beginStructure.decodeNullableSerializableElement(descriptor, 2, Double.serializer(), usdMarketCap)
                    bitMask0 = bitMask0 or 0x00000004
                }
                else -> {
                    throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        beginStructure.endStructure(descriptor)
        // bitMask0 tells the constructor which fields were present in the input
        return PriceData(bitMask0, usd, usd24hChange, usdMarketCap)
    }

    override fun serialize(encoder: Encoder, value: PriceData) {
        val beginStructure = encoder.beginStructure(descriptor)
        // A null field is left out unless the encoder reports that defaults should be written, so
        // under default Json settings PriceData with usd = 2.0 and the rest null encodes as
        // {"usd":2.0}.
        if (beginStructure.shouldEncodeElementDefault(descriptor, 0) || value.usd != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 0, Double.serializer(), value.usd)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 1) || value.usd24hChange != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 1, Double.serializer(), value.usd24hChange)
        }
        if (beginStructure.shouldEncodeElementDefault(descriptor, 2) || value.usdMarketCap != null) {
            beginStructure.encodeNullableSerializableElement(descriptor, 2, Double.serializer(), value.usdMarketCap)
        }
        beginStructure.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
