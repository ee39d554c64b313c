/*
 * Standalone helpers used by navigation and UI code. They cover indexed transforms over unsigned
 * arrays and char sequences, Compose modifier shortcuts, and lookups between integer codes and SVG
 * keyword names. The rest are small builder, map, ASN.1 and arithmetic steps. The functions keep
 * no state of their own, and those that take a Composer act on the caller's current composition.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.composables.ActionWrapper
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.DERSequence
import org.xml.sax.Attributes
import svg.SvgAttribute
import util.StringCollector

/**
 * Reads element i and passes it to transform. An index outside 0 until size throws
 * IndexOutOfBoundsException, and the same holds for the three functions below.
 */
fun mapUByte(arr: UByteArray, i: Int, transform: (UByte) -> Any?): Any? = transform(arr[i])

fun mapUShort(arr: UShortArray, i: Int, transform: (UShort) -> Any?): Any? = transform(arr[i])

fun mapUInt(arr: UIntArray, i: Int, transform: (UInt) -> Any?): Any? = transform(arr[i])

fun mapULong(arr: ULongArray, i: Int, transform: (ULong) -> Any?): Any? = transform(arr[i])

fun iterateChecked(col: Iterable<*>, block: (Any?) -> Any?): Iterator<*> = col.iterator()

fun iterateSequence(seq: Sequence<*>, block: (Any?) -> Any?): Iterator<*> = seq.iterator()

// Stores the new wrapper as the composer's remembered value.
fun rememberValue(n: Int, block: () -> Unit, composer: Composer): ActionWrapper {
    val wrapper = ActionWrapper(n, block)
    composer.updateRememberedValue(wrapper)
    return wrapper
}

fun mapChar(seq: CharSequence, i: Int, transform: (Char) -> Any?): Any? = transform(seq.get(i))

fun lengthOf(seq: CharSequence, pad: (Char) -> Any?): Int = seq.length

fun clipRounded(r: Float, mod: Modifier): Modifier =
    mod.clip(RoundedCornerShape(r.dp))

/**
 * c is reinterpreted bit for bit as the ULong packed colour value. r and w are both taken as dp.
 */
fun borderRounded(r: Float, mod: Modifier, w: Float, c: Long): Modifier =
    mod.border(w.dp, Color(c.toULong()), RoundedCornerShape(r.dp))

fun isTraceEnabled(act: AnimatedContentScope, entry: NavBackStackEntry): Boolean =
    isTraceInProgress()

/**
 * A code outside the listed ones returns the text "null", not a null reference. scaleModeName and
 * unitName work the same way.
 */
fun documentTypeName(v: Int): String = when (v) {
    1 -> "Document"
    2 -> "RenderOptions"
    else -> "null"
}

fun scaleModeName(v: Int): String = when (v) {
    1 -> "meet"
    2 -> "slice"
    else -> "null"
}

/**
 * These codes invert parseUnit: 7 gives pt, and parseUnit("pt") gives 7.
 */
fun unitName(v: Int): String = when (v) {
    1 -> "px"
    2 -> "em"
    3 -> "ex"
    4 -> "in"
    5 -> "cm"
    6 -> "mm"
    7 -> "pt"
    8 -> "pc"
    9 -> "percent"
    else -> "null"
}

/**
 * A null name throws NullPointerException and an unknown name throws IllegalArgumentException,
 * matching Enum.valueOf. For example, reflect gives 2.
 */
fun parseGradientSpread(v: String?): Int = if (v == null) throw NullPointerException("Name is null") else when (v) {
    "pad" -> 1; "reflect" -> 2; "repeat" -> 3
    else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.GradientSpread.$v")
}

fun parseUnit(v: String?): Int = if (v == null) throw NullPointerException("Name is null") else when (v) {
    "px" -> 1; "em" -> 2; "ex" -> 3; "in" -> 4; "cm" -> 5
    "mm" -> 6; "pt" -> 7; "pc" -> 8; "percent" -> 9
    else -> throw IllegalArgumentException("No enum constant com.caverock.androidsvg.SVG.Unit.$v")
}

/**
 * Pads by n dp, then opens a replaceable group keyed by key before returning. The caller has to
 * close that group on the same composer.
 */
fun paddingWithGroup(n: Float, mod: Modifier, composer: Composer, key: Int): Modifier {
    val padded = mod.padding(n.dp)
    composer.startReplaceableGroup(key)
    return padded
}

/**
 * Maps 1 to 5 onto 0 to 4, one lower. Any other value throws NullPointerException.
 */
fun indexToLong(i: Int): Long = when (i) {
    1 -> 0L; 2 -> 1L; 3 -> 2L; 4 -> 3L; 5 -> 4L
    else -> throw NullPointerException()
}

fun addFourStrings(sb: StringCollector, p: String, s: String, l: String, k: String) {
    sb.add(p)
    sb.add(s)
    sb.add(l)
    sb.add(k)
}

/**
 * If k equals j, the second write wins and the key ends up holding b.
 */
fun putPair(a: Int, fm: HashMap<String, Int>, k: String, b: Int, j: String) {
    fm[k] = a
    fm[j] = b
}

/**
 * The sequence holds ext's elements. octets is added to aop, so it shows up in the result only
 * when aop and ext are the same vector.
 */
fun addOctetToSequence(aop: ASN1EncodableVector, octets: ASN1OctetString, ext: ASN1EncodableVector): DERSequence {
    aop.add(octets)
    return DERSequence(ext)
}

/**
 * A negative amount becomes its two's-complement UInt and the sum wraps modulo 2^32, so
 * addUInt(5u, -1) gives 4u.
 */
fun addUInt(value: UInt, amount: Int): UInt = value + amount.toUInt()

/**
 * Long overflow wraps silently, modulo 2^64.
 */
fun multiplyAdd(i: Long, carryHi: Long, carryLow: Long, iLow: Long): Long = i * carryHi + carryLow + iLow

/**
 * For example, 0..9 with step 2 gives 11.
 */
fun addRangeEnd(ik: IntRange, step: Int): Int = ik.endInclusive + step

/**
 * Returns the ordinal of whatever constant SvgAttribute.fromName gives for the local name of
 * attribute jk.
 */
fun attributeOrdinal(atts: Attributes, jk: Int): Int = SvgAttribute.fromName(atts.getLocalName(jk)).ordinal

/**
 * Always installs a new empty list, replacing any list already stored under key, and returns it
 * for the caller to fill.
 */
fun putNewList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> =
    ArrayList<Any?>().also { map[key] = it }

/**
 * For example, ("id", 7) gives id7.
 */
fun concatInt(prefix: String, n: Int): String =
    java.lang.StringBuilder(prefix).append(n).toString()

/**
 * Returns the builder rather than a String, so the caller can keep appending.
 */
fun concatThree(a: String, b_val: String, c: String): java.lang.StringBuilder =
    java.lang.StringBuilder(a).append(b_val).append(c)

/**
 * Wraps a NavGraphLambda built from navController and argCount in a Compose lambda instance keyed
 * by hashKey. cache is passed through unchanged.
 */
fun composableLambda(
    navController: NavHostController,
    argCount: Int,
    hashKey: Int,
    cache: Boolean
): ComposableLambda = composableLambdaInstance(hashKey, cache, NavGraphLambda(navController, argCount))
