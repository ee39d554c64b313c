/*
 * Renders the body of an amount-entry sheet inside a ColumnScope: a heading, a short explanation,
 * a decimal text field and a row of action buttons. Each keystroke is cleaned up and written only
 * into amountState, which holds the draft. Nothing reaches the caller until Set Amount passes that
 * draft to onAmountChange. The separate amount parameter holds the committed value, and its only
 * role here is to decide whether Clear is shown.
 */
package app.ui.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape

/**
 * Content of the premium amount input sheet.
 * Luxury amount input with large typography and premium styling.
 */
@Composable
fun ColumnScope.PremiumAmountSheetContent(
    amountState: MutableState<String>,
    amount: String,
    onAmountChange: (String) -> Unit,
    onClear: () -> Unit,
    placeholder: String,
) {
    // The 20 dp side padding and 32 dp bottom padding are set once on the outer column, so every
    // child shares the same inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 32.dp),
    ) {
        Text(
            "Request Amount",
            color = textWhite,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            "Set an amount to include in the QR code. The sender will see this amount when they scan.",
            color = textMuted,
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )

        Spacer(Modifier.height(24.dp))

        // Premium amount input
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(surfaceDark)
                .border(
                    width = 1.dp,
                    color = borderFaint,
                    shape = RoundedCornerShape(16.dp),
                ),
            contentAlignment = Alignment.CenterStart,
        ) {
            // The field reads and writes amountState rather than amount, so edits stay a draft
            // until confirmed. onValueChange rebuilds the text from scratch on every change, so
            // pasted text passes the same filter as typed keys. The caller's placeholder string is
            // shown as a suffix after the number, while "0.00" is the hint text.
            TextField(
                value = amountState.value,
                onValueChange = { v ->
                    val normalized = v.replace(',', '.')
                    val filtered = buildString {
                        var dotUsed = false
                        for (ch in normalized) {
                            when {
                                ch.isDigit() -> append(ch)
                                ch == '.' && !dotUsed -> {
                                    append('.')
                                    dotUsed = true
                                }
                                else -> Unit
                            }
                        }
                    }

                    val parts = filtered.split('.', limit = 2)
                    val intPart = parts.getOrElse(0) { "" }.take(15)
                    val fracPart = parts.getOrElse(1) { "" }.take(18)

                    val out =
                        when {
                            // Before this step, the filtered text is split at its first dot,
                            // keeping at most 15 integer digits and 18 fraction digits; any extra
                            // digits are cut without notice. An empty result clears the draft.
                            filtered.isEmpty() -> ""
                            // A leading dot gets a 0 in front: ".5" becomes "0.5", and a lone "."
                            // becomes "0." so the user can go on typing the fraction.
                            filtered.startsWith(".") -> "0." + fracPart
                            // A trailing dot is kept, so "12." stays as typed; no branch strips
                            // leading zeros, so "007" stays as it is.
                            filtered.contains(".") -> intPart + "." + fracPart
                            else -> intPart
                        }

                    amountState.value = out
                },
                placeholder = {
                    Text(
                        text = "0.00",
                        color = hintSlot,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                },
                suffix = {
                    Text(
                        text = placeholder,
                        color = hintSlot,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors =
                    TextFieldDefaults.colors(
                        focusedTextColor = textWhite,
                        unfocusedTextColor = textWhite,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        cursorColor = accentGold,
                    ),
                textStyle =
                    MaterialTheme.typography.headlineSmall.copy(
                        color = textWhite,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                modifier = Modifier.fillMaxWidth(),
            )
        }

        Spacer(Modifier.height(24.dp))

        // Action buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Clear depends on the committed amount passed in, not on the draft, so typing into an
            // empty sheet does not make it appear.
            if (amount.isNotEmpty()) {
                PremiumActionButton(
                    text = "Clear",
                    isPrimary = false,
                    onClick = onClear,
                    modifier = Modifier.weight(1f),
                )
            }

            // The draft is handed over as it is, which may be empty or end in a dot; it is not
            // parsed as a number here.
            PremiumActionButton(
                text = "Set Amount",
                isPrimary = true,
                onClick = { onAmountChange(amountState.value) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}
