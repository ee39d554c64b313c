/*
 * Formats a byte as two lowercase hex digits, for example 10 as "0a".
 */
package app.viewmodel.coroutines

val HEX_FORMATTER: (Byte) -> CharSequence = { "%02x".format(it) }
