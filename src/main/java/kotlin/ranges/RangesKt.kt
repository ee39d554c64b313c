/*
 * Short-named wrappers over kotlin.ranges functions, exposed under the JVM class name RangesKt;
 * each one forwards to a single library call.
 */
@file:JvmName("RangesKt")

package kotlin.ranges

import androidx.compose.ui.unit.Dp
import java.math.BigDecimal

/**
 * Clamps from below: 0.0 and -5.0 both become 0.0001, while 2.5 stays 2.5.
 */
fun Double.a(): Double = coerceAtLeast(0.0001)

fun BigDecimal.b(min: BigDecimal): BigDecimal = coerceAtLeast(min)

fun Double.c(): Double = coerceAtMost(1.0)

fun Dp.d(max: Dp): Dp = coerceAtMost(max)

fun Int.e(range: IntRange): Int = coerceIn(range)

fun Long.f(range: LongRange): Long = coerceIn(range)

fun Float.g(range: ClosedFloatingPointRange<Float>): Float = coerceIn(range)

fun IntRange.h(value: Long): Boolean = contains(value)

fun IntRange.i(): IntProgression = reversed()

fun IntRange.j(step: Int): IntProgression = step(step)
