/*
 * Builds serializers: a key-value serializer from two element serializers, a null-aware wrapper,
 * and a hook that loads the shared string serializer.
 */
package app.serialization

import app.serialization.core.Serializer
import app.serialization.impl.KeyValueSerializer
import app.serialization.impl.NullAwareSerializer
import app.serialization.impl.StringValueSerializer

public fun mapSerializer(keySerializer: Serializer<Any?>, valueSerializer: Serializer<Any?>) =
        KeyValueSerializer(keySerializer, valueSerializer, 1)

/**
 * Wraps only when the descriptor does not already allow null; otherwise it returns the receiver
 * itself.
 */
public fun Serializer<Any?>.nullableSerializer(): Serializer<Any?> = if (descriptor.isNullable) this else NullAwareSerializer(
                this
        )

public fun String.Companion.initStringSerializer() {
    // Only touches the shared string serializer instance.
    StringValueSerializer
}
