/*
 * Immutable value carrying one dark-mode flag, with equality, hash code and text form all built
 * from that flag alone.
 */
package app.viewmodel.coroutines;

import wallet.market.data.ComposeStateUtil;

public final class ThemeChanged extends ComposeStateUtil {

    public final boolean isDarkMode;

    public ThemeChanged(final boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ThemeChanged )) return false;
        ThemeChanged themechanged = (ThemeChanged) other;
            // Two instances are equal exactly when both flags match, so any two ThemeChanged(true)
            // instances are interchangeable.
            return isDarkMode ==themechanged.isDarkMode;
            }

    @Override public final int hashCode() {
                    // Boolean.hashCode yields 1231 for true and 1237 for false.
                    return Boolean.hashCode(isDarkMode);
                }

            @Override public final String toString() {
                    return "ThemeChanged(" +
                    "isDarkMode=" + isDarkMode +
                    ")";
                }
}
