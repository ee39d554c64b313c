/*
 * Shows one of three 22 dp icons for an address field, chosen from a nullable validity flag and an
 * optional error message.
 */
package app.ui.send

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AddressValidationIcon(isValid: Boolean?, errorMessage: String?) {
    // Branch order matters. A true flag wins even when an error message is also set, so isValid =
    // true with errorMessage = "x" still shows the check mark.
    when {
        isValid == true -> {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Valid",
                modifier = Modifier.size(22.dp),
                tint = successColor
            )
        }
        // This branch is reached when isValid is false or null. Only a non-null message shows the
        // error icon, so isValid = false with no message falls through to the neutral person icon.
        errorMessage != null -> {
            Icon(
                imageVector = Icons.Default.Error,
                contentDescription = "Invalid",
                modifier = Modifier.size(22.dp),
                tint = errorColor
            )
        }
        else -> {
            // This is a decorative placeholder, so it has no content description.
            Icon(
                imageVector = Icons.Default.Person,
                contentDescription = null,
                tint = disabledColor,
                modifier = Modifier.size(22.dp)
            )
        }
    }
}
