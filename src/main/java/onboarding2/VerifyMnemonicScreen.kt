/*
 * Runs the step that checks the user against their mnemonic phrase. The no-argument-model overload
 * reads the words and the UI state from the onboarding view model. The stateless overload picks
 * four positions to quiz, shuffles the whole phrase into answer options and keeps one selection
 * per position. It hands those lists and several mutable states (current slot, error, verifying
 * flag) to VerifyMnemonicContent, which can both read and change them. VerificationSlot and
 * WordOptionChip draw one answer slot and one option, animating their colors and scale as
 * selection and result change.
 */
package onboarding2

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.ErrorMessage
import app.viewmodel.coroutines.LoadingState

/** Route verify_mnemonic: the quiz on the phrase the create screen showed. */
@Composable
fun VerifyMnemonicScreen(onBackClick: () -> Unit, onVerificationComplete: () -> Unit) {
    val viewModel = onboardingViewModel()
    val uiState = viewModel.uiState.collectAsState().value
    // Only two UI states are told apart: LoadingState turns on isLoading, and ErrorMessage
    // supplies the message. Any other state gives not loading and a null error.
    VerifyMnemonicScreen(
        viewModel.mnemonicWords.collectAsState().value,
        uiState is LoadingState,
        (uiState as? ErrorMessage)?.message,
        onBackClick,
        onVerificationComplete,
    )
}

@Composable
fun VerifyMnemonicScreen(
    mnemonicWords: List<String>,
    isLoading: Boolean,
    errorMessage: String?,
    onBackClick: () -> Unit,
    onVerificationComplete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Pick four random positions to verify, kept in ascending order
    val verificationWords = remember(mnemonicWords) {
        // Re-picked whenever mnemonicWords changes, so the quiz follows the phrase the view model
        // holds. Fewer than four words means every position is checked. Sorting
        // puts the slots in mnemonic order, e.g. 12 words shuffled to [7, 2, 10, 4] become [2, 4,
        // 7, 10].
        val indices = mnemonicWords.indices.shuffled().take(4).sorted()
        // Each VerificationWord pairs a zero-based position with the word expected there. An empty
        // phrase gives an empty quiz.
        indices.map { index ->
            VerificationWord(index = index, word = mnemonicWords[index])
        }
    }

    // Shuffle words for selection
    val shuffledWords = remember(mnemonicWords) { mnemonicWords.shuffled() }

    // Track selected words for each verification position
    val selectedWords = remember(mnemonicWords) { mutableStateListOf<String?>().apply {
        // Seeds one null per quiz slot, so selectedWords[i] always lines up with
        // verificationWords[i]. Because it is keyed on mnemonicWords, a new phrase clears every
        // answer.
        repeat(verificationWords.size) { add(null) }
    }}

    // Unlike the lists above, these three states are remembered without a key, so they keep their
    // values when mnemonicWords changes. The selection cursor starts at slot 0.
    val currentSelectionIndex = remember { mutableStateOf(0) }
    val verificationError = remember { mutableStateOf<String?>(null) }
    val isVerifying = remember { mutableStateOf(false) }

    // Check if all words are selected
    val allSelected = selectedWords.all { it != null }

    // Check if selected words are correct
    val allCorrect = verificationWords.zip(selectedWords).all { (verification, selected) ->
        verification.word == selected
    }

    // allSelected and allCorrect are recomputed on every recomposition from the live selectedWords
    // list. With an empty phrase both are true, because all on an empty list is true.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { VerifyMnemonicTopBar(onBackClick) }
    ) { innerPadding ->
        VerifyMnemonicContent(
            innerPadding = innerPadding,
            verificationWords = verificationWords,
            verificationError = verificationError,
            allSelected = allSelected,
            allCorrect = allCorrect,
            onVerificationComplete = onVerificationComplete,
            isLoading = isLoading,
            selectedWords = selectedWords,
            currentSelectionIndex = currentSelectionIndex,
            shuffledWords = shuffledWords,
            errorMessage = errorMessage,
            isVerifying = isVerifying
        )
    }
}

@Composable
fun VerificationSlot(
    position: Int,
    word: String?,
    isSelected: Boolean,
    isCorrect: Boolean,
    isVerified: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The verified result wins over selection: a slot that is selected, verified and wrong shows
    // Error, not Primary. isCorrect has no effect until isVerified is true.
    val borderColor by animateColorAsState(
        targetValue = when {
            isVerified && isCorrect -> AppColors.Success
            isVerified && !isCorrect -> AppColors.Error
            isSelected -> AppColors.Primary
            else -> MaterialTheme.colorScheme.outline
        },
        label = "borderColor"
    )

    // Follows the same precedence as the border, using the status color at 10% alpha as a light
    // tint.
    val backgroundColor by animateColorAsState(
        targetValue = when {
            isVerified && isCorrect -> AppColors.Success.copy(alpha = 0.1f)
            isVerified && !isCorrect -> AppColors.Error.copy(alpha = 0.1f)
            isSelected -> AppColors.Primary.copy(alpha = 0.1f)
            else -> MaterialTheme.colorScheme.surface
        },
        label = "backgroundColor"
    )

    // The whole card is the touch target. The border grows from 1dp to 2dp on the selected slot,
    // on top of the color change.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, borderColor)
    ) {
        // The status icon is shown only after verification, so a right or wrong mark never appears
        // while the user is still choosing.
        VerificationSlotContent(
            index = position,
            word = word,
            isSelected = isSelected,
            showStatusIcon = isVerified,
            isCorrect = isCorrect
        )
    }
}

@Composable
fun WordOptionChip(
    word: String,
    isSelected: Boolean,
    isEnabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A selected chip springs down to 95% size and springs back to full size when deselected.
    val scale by animateFloatAsState(
        targetValue = if (isSelected) 0.95f else 1f,
        animationSpec = spring(),
        label = "scale"
    )

    // Modifiers apply in order. The clip comes before the background, so the fill is rounded.
    // clickable comes before padding, so the padded area also takes taps. Selection is checked
    // before the enabled flag, so a chip that is both selected and disabled still shows the
    // Primary tint.
    Box(
        modifier = modifier
            .scale(scale)
            .clip(RoundedCornerShape(8.dp))
            .background(
                when {
                    isSelected -> AppColors.Primary.copy(alpha = 0.2f)
                    !isEnabled -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
                    else -> MaterialTheme.colorScheme.surfaceVariant
                }
            )
            .border(
                width = 1.dp,
                color = when {
                    isSelected -> AppColors.Primary
                    else -> MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
                },
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // Text color uses the same order as the background: selected, then disabled at half alpha,
        // then normal.
        Text(
            text = word,
            color = when {
                isSelected -> AppColors.Primary
                !isEnabled -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                else -> MaterialTheme.colorScheme.onSurface
            },
            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
