/*
 * Short-named wrappers over kotlin.text functions, exposed under the JVM class name StringsKt.
 * Most forward directly to one library call. Several fix an argument, such as a literal pattern, a
 * pad character or case-insensitivity, and three take a mask that can override the start index.
 */
@file:JvmName("StringsKt")

package kotlin.text

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentCollection

fun String.A(startIndex: Int, endIndex: Int, replacement: CharSequence): CharSequence =
    (this as CharSequence).replaceRange(startIndex, endIndex, replacement)

fun String.B(): Char = single()

fun CharSequence.C(delimiters: CharArray): List<String> = split(*delimiters)

fun CharSequence.D(vararg delimiters: String): List<String> = split(*delimiters)

fun String.E(prefix: String): Boolean = startsWith(prefix, ignoreCase = true)

fun String.F(prefix: String, startIndex: Int): Boolean =
    startsWith(prefix, startIndex, ignoreCase = true)

fun CharSequence.G(char: Char): Boolean = startsWith(char)

fun String.H(prefix: String): Boolean = startsWith(prefix)

fun String.I(prefix: String, startIndex: Int): Boolean = startsWith(prefix, startIndex)

/**
 * The empty default means a string with no newline gives an empty result, unlike K and L, which
 * return the whole string.
 */
fun String.J(): String = substringAfter('\n', "")

fun String.K(): String = substringAfter('$')

fun String.L(text: String): String = substringAfter(text)

/**
 * Returns the text after the last dot, or an empty string when there is none: archive.tar.gz gives
 * gz.
 */
fun String.M(): String = substringAfterLast('.', "")

fun String.N(char: Char): String = substringAfterLast(char)

fun String.O(char: Char): String = substringBefore(char)

fun String.P(text: String): String = substringBefore(text)

/**
 * When there is no dot, the whole string is returned: archive.tar.gz gives archive.tar, while
 * README stays README.
 */
fun String.Q(): String = substringBeforeLast(".")

fun String.R(char: Char): String = substringBeforeLast(char)

fun CharSequence.S(destination: PersistentCollection.Builder<Char>) {
    toCollection(destination)
}

fun String.T(): String = trimMargin()

/**
 * Splits into two-character pieces, and the last piece may be shorter: abcde gives ab, cd, e.
 */
fun String.a(): List<String> = chunked(2)

/**
 * The end index is fixed at 8, so the array must hold at least 8 chars and startIndex must be from
 * 0 to 8, or an exception is thrown.
 */
fun CharArray.b(startIndex: Int): String = concatToString(startIndex, 8)

fun String.c(other: String): Boolean = contains(other, ignoreCase = true)

fun CharSequence.d(char: Char): Boolean = contains(char)

fun CharSequence.e(other: String): Boolean = contains(other)

fun String.f(): String = drop(1)

fun String.g(): Boolean = endsWith(".class", ignoreCase = true)

fun CharSequence.h(): Boolean = endsWith(".xml")

fun CharSequence.i(char: Char): Boolean = endsWith(char)

fun String.j(suffix: String): Boolean = endsWith(suffix)

fun String.k(other: String): Boolean = equals(other, ignoreCase = true)

fun String.l(): Char = first()

// defaultMask is a default-argument bit mask: bit 2 replaces startIndex with its default
fun CharSequence.m(char: Char, startIndex: Int, defaultMask: Int): Int =
    indexOf(char, if (defaultMask and 2 != 0) 0 else startIndex)

/**
 * Follows the same mask rule as m: with mask 2 and startIndex 5, the search still starts at 0.
 */
fun CharSequence.n(string: String, startIndex: Int, defaultMask: Int): Int =
    indexOf(string, if (defaultMask and 2 != 0) 0 else startIndex)

/**
 * Here bit 2 makes the backward search start at lastIndex, so it covers the whole sequence.
 */
fun CharSequence.o(char: Char, startIndex: Int, defaultMask: Int): Int =
    lastIndexOf(char, if (defaultMask and 2 != 0) lastIndex else startIndex)

fun String.p(string: String): Int = lastIndexOf(string)

/**
 * Pads with zeros on the right, so 12 with length 4 gives 1200. A string already that long is
 * returned unchanged.
 */
fun String.q(length: Int): String = padEnd(length, '0')

/**
 * Pads with zeros on the left, so 12 with length 4 gives 0012.
 */
fun String.r(length: Int): String = padStart(length, '0')

/**
 * Compares length characters at startIndex against the start of Infinity, ignoring case, so INF at
 * 0 with length 3 matches. A length over 8 can never match.
 */
fun String.s(startIndex: Int, length: Int): Boolean =
    regionMatches(startIndex, "Infinity", 0, length, ignoreCase = true)

fun String.t(
    index: Int,
    other: String,
    otherIndex: Int,
    length: Int,
): Boolean = regionMatches(index, other, otherIndex, length)

fun String.u(prefix: String): String = removePrefix(prefix)

fun String.v(suffix: String): String = removeSuffix(suffix)

/**
 * A quote is removed only when the string both starts and ends with one. An unbalanced quote
 * leaves the string as it is.
 */
fun String.w(): String = removeSurrounding("\"")

fun String.x(count: Int): String = repeat(count)

fun String.y(oldChar: Char, newChar: Char): String = replace(oldChar, newChar)

fun String.z(oldValue: String, newValue: String): String = replace(oldValue, newValue)
