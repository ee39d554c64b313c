package onboarding2

/**
 * Mode 0 filters hex, mode 1 filters decimals, and any other mode treats the value as a Throwable.
 */
class InputFilterFunction(
    private val callback: (Any?) -> Any?,
    private val mode: Int
) : (Any?) -> Any? {
    private fun filter(input: String) {
        when (mode) {
            0 -> {
                // Hex formatter: allows digits, a-f, A-F, x and X
                val filtered = buildString {
                    for (char in input) {
                        // Characters are kept anywhere and any number of times, so "0xZ1g" becomes
                        // "0x1".
                        if (char.isDigit() || char in 'a'..'f' || char in 'A'..'F' || char == 'x' || char == 'X') {
                            append(char)
                        }
                    }
                }
                callback(filtered)
            }
            else -> {
                // Decimal formatter: allows digits and single decimal point
                if (input.isEmpty() || Regex("^\\d*\\.?\\d*$").matches(input)) {
                    callback(input)
                }
            }
        }
    }

    override fun invoke(value: Any?): Any? {
        return when (mode) {
            0, 1 -> {
                filter(value as String)
                Unit
            }
            else -> {
                // Copies the exception; the copy is kept only if its message still matches the original
                val error = value as Throwable
                // Any failure from the callback or the cast yields null.
                runCatching {
                    val copy = callback(error) as Throwable
                    // A copy whose message equals the original's toString() is kept as well.
                    if (error.message != copy.message && copy.message != error.toString()) null else copy
                }.getOrNull()
            }
        }
    }
}
