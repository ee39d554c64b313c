package app.ui.send

import com.welbetra.wallet.presentation.viewmodel.SendViewModel

/** Forwards text input to the view model; mode 0 updates the recipient, other modes the amount. */
internal class SendInputHandler(
  private val viewModel: SendViewModel,
  private val mode: Int,
) : (String) -> Unit {
  override fun invoke(value: String) {
    // Any mode other than 0, including negative values, updates the amount.
    when (mode) {
      0 -> viewModel.onRecipientChanged(value)
      else -> viewModel.onAmountChanged(value)
    }
  }
}
