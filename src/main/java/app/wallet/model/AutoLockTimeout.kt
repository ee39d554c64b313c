/*
 * Each auto-lock choice pairs stored minutes with a label. fromMinutes maps a stored number back
 * to a choice, and any unmatched number gives IMMEDIATELY.
 */
package app.wallet.model

/** Auto-lock timeout choices, stored as minutes under "auto_lock_timeout" (-1 = never). */
enum class AutoLockTimeout(val minutes: Int, val label: String) {
    IMMEDIATELY(0, "Immediately"),
    ONE_MINUTE(1, "1 minute"),
    FIVE_MINUTES(5, "5 minutes"),
    FIFTEEN_MINUTES(15, "15 minutes"),
    THIRTY_MINUTES(30, "30 minutes"),
    NEVER(-1, "Never");

    /**
     * For NEVER this is -1 × 60,000 = -60,000 ms.
     */
    val millis: Long get() = minutes * 60_000L

    companion object {
        fun fromMinutes(minutes: Int): AutoLockTimeout = entries.firstOrNull { it.minutes == minutes } ?: IMMEDIATELY

        fun fromValue(value: Int): AutoLockTimeout = fromMinutes(value)
    }
}
