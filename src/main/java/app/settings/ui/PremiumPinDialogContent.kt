/*
 * Lays out a PIN entry body: a title, a masked numeric text field, an optional error line and an
 * optional progress row. It holds no state of its own: the caller owns pinValue and gets every
 * edit through onValueChange. A non-null supportingText is the error signal. showProgress both
 * locks the field and shows statusText beside a spinner.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PremiumPinDialogContent(
    title: String,
    supportingText: String?,
    showProgress: Boolean,
    accentColor: Color,
    pinValue: String,
    onValueChange: (String) -> Unit,
    statusText: String
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = mutedTextColor,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(20.dp))

        OutlinedTextField(
            value = pinValue,
            onValueChange = onValueChange,
            singleLine = true,
            enabled = !showProgress,
            label = SettingsComposableLambda.pinLabel,
            isError = supportingText != null,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = whiteColor,
                unfocusedTextColor = whiteColor,
                focusedContainerColor = gradientStartColor,
                unfocusedContainerColor = gradientStartColor,
                focusedBorderColor = accentColor,
                unfocusedBorderColor = borderColor,
                errorBorderColor = tronColor,
                cursorColor = accentColor
            )
        )

        // This uses the same null test as isError, so the red message and the red border appear
        // together.
        if (supportingText != null) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = supportingText,
                color = tronColor,
                fontSize = 13.sp
            )
        }

        // statusText is drawn only inside this branch and has no effect when showProgress is
        // false.
        if (showProgress) {
            Spacer(Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = accentColor,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    text = statusText,
                    color = mutedTextColor,
                    fontSize = 14.sp
                )
            }
        }
    }
}
