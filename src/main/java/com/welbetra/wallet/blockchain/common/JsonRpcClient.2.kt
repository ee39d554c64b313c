package com.welbetra.wallet.blockchain.common

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Helper functions to convert Kotlin values to JsonElement.
 */
fun List<Any>.toJsonArray(): JsonArray {
    val elements = map { it.toJsonElement() }
    return JsonArray(elements)
}

/**
 * Null and existing JsonElements are checked first and pass through as is; any type not matched
 * below becomes a string from toString().
 */
fun Any?.toJsonElement(): JsonElement {
    return when (this) {
        null -> JsonNull
        is JsonElement -> this
        is String -> JsonPrimitive(this)
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is List<*> -> {
            val elements = (this as List<Any?>).map { it.toJsonElement() }
            JsonArray(elements)
        }
        is Map<*, *> -> {
            // Keys go through toString(), so a null key becomes "null" and keys with equal strings
            // collapse into one, the last winning.
            val map = (this as Map<Any?, Any?>).mapNotNull { (k, v) -> k.toString() to v.toJsonElement() }.toMap()
            JsonObject(map)
        }
        is Array<*> -> {
            val elements = this.map { it.toJsonElement() }
            JsonArray(elements)
        }
        else -> JsonPrimitive(this.toString())
    }
}

fun Map<String, Any?>.toJsonObject(): JsonObject {
    val elements = mapValues { it.value.toJsonElement() }
    return JsonObject(elements)
}
