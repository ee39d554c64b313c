/*
 * Holds the send screen's whole state as one immutable value and adds the aliases SendState and
 * FeePriority for it and for the Ethereum GasSpeed type. hashCode and toString are written by
 * hand. Both reserve a feeOptions slot that the class has no property for: hashCode mixes in zero
 * for it, and toString prints feeOptions=null.
 */
package app.viewmodel.coroutines

import app.wallet.model.TokenUiModel
import java.math.BigInteger

typealias SendState = SendUiState
typealias FeePriority = com.welbetra.wallet.blockchain.ethereum.GasSpeed

data class SendUiState(
    val selectedToken: TokenUiModel?,
    val recipientAddress: String,
    val amount: String,
    val amountUsd: String,
    val isAddressValid: Boolean?,
    val addressError: String?,
    val amountError: String?,
    val networkFee: String,
    val networkFeeUsd: String,
    val gasPrice: String,
    val gasLimit: BigInteger,
    val maxFeePerGas: BigInteger,
    val maxPriorityFeePerGas: BigInteger,
    val estimatedTime: String,
    val networkName: String,
    val totalAmount: String,
    val totalAmountUsd: String,
    val isHighFee: Boolean,
    val isProcessing: Boolean,
    val isEstimatingFee: Boolean,
    val error: String?,
    val selectedFeePriority: FeePriority
) {
    /**
     * isSending is derived from isProcessing and is not stored. It takes no part in equals or
     * hashCode.
     */
    val isSending: Boolean get() = isProcessing

    /**
     * Folds all 22 constructor properties with the multiplier 31, and a null field adds 0. Because
     * it covers the same properties as the generated equals, equal states still produce equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = selectedToken?.hashCode() ?: 0
        result = result * 31 + recipientAddress.hashCode()
        result = result * 31 + amount.hashCode()
        result = result * 31 + amountUsd.hashCode()
        result = result * 31 + (isAddressValid?.hashCode() ?: 0)
        result = result * 31 + (addressError?.hashCode() ?: 0)
        result = result * 31 + (amountError?.hashCode() ?: 0)
        result = result * 31 + networkFee.hashCode()
        result = result * 31 + networkFeeUsd.hashCode()
        result = result * 31 + gasPrice.hashCode()
        result = result * 31 + gasLimit.hashCode()
        result = result * 31 + maxFeePerGas.hashCode()
        result = result * 31 + maxPriorityFeePerGas.hashCode()
        result = result * 31 + estimatedTime.hashCode()
        result = result * 31 + networkName.hashCode()
        result = result * 31 + totalAmount.hashCode()
        result = result * 31 + totalAmountUsd.hashCode()
        result = result * 31 + isHighFee.hashCode()
        result = result * 31 + isProcessing.hashCode()
        result = result * 31 + isEstimatingFee.hashCode()
        result = result * 31 + (error?.hashCode() ?: 0)
        // feeOptions всегда null и даёт 0
        result = result * 31
        result = result * 31 + selectedFeePriority.hashCode()
        return result
    }

    /**
     * The output is labelled SendState, the alias name, not SendUiState.
     */
    override fun toString(): String =
        "SendState(selectedToken=$selectedToken, recipientAddress=$recipientAddress, amount=$amount, " +
            "amountUsd=$amountUsd, isAddressValid=$isAddressValid, addressError=$addressError, " +
            "amountError=$amountError, networkFee=$networkFee, networkFeeUsd=$networkFeeUsd, " +
            "gasPrice=$gasPrice, gasLimit=$gasLimit, maxFeePerGas=$maxFeePerGas, " +
            "maxPriorityFeePerGas=$maxPriorityFeePerGas, estimatedTime=$estimatedTime, " +
            "networkName=$networkName, totalAmount=$totalAmount, totalAmountUsd=$totalAmountUsd, " +
            "isHighFee=$isHighFee, isProcessing=$isProcessing, isEstimatingFee=$isEstimatingFee, " +
            "error=$error, feeOptions=null, selectedFeePriority=$selectedFeePriority)"
}
