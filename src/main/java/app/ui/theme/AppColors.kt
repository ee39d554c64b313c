package app.ui.theme

import androidx.compose.ui.graphics.Color

/** Colours of the unlock screen's biometric button and error card, on the dark background. */
object AppColors {
    val tint = Color(0xFF6C5CE7)
    val error = Color(0xFFFF6B6B)
}
