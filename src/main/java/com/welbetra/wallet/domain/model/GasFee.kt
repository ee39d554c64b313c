package com.welbetra.wallet.domain.model

import java.math.BigDecimal
import java.math.BigInteger

/**
 * Domain model representing gas/transaction fee estimation
 */
data class GasFee(
    val gasLimit: BigInteger? = null,
    val gasPrice: BigInteger? = null,
    val maxFeePerGas: BigInteger? = null, // EIP-1559 for Ethereum
    val maxPriorityFeePerGas: BigInteger? = null, // EIP-1559 for Ethereum
    val estimatedFee: BigInteger, // Total estimated fee in the smallest unit of the fee currency
    val feeSymbol: String, // Fee currency symbol (ETH, SOL, TRX)
    val feeDecimals: Int, // Decimals for fee calculation
    val priority: GasPriority = GasPriority.MEDIUM,
    val network: Network
) {
    /**
     * Returns true if this is EIP-1559 transaction (Ethereum)
     */
    val isEip1559: Boolean
        get() = maxFeePerGas != null && maxPriorityFeePerGas != null

    /**
     * Returns true if fee is zero
     */
    val isZero: Boolean
        get() = estimatedFee == BigInteger.ZERO

    /**
     * Formatted fee with symbol
     */
    val formattedFee: String
        get() {
            // Dividing by a power of ten always gives a terminating decimal, so divide() needs no
            // rounding mode. A negative feeDecimals would make pow() throw.
            val divisor = BigDecimal.TEN.pow(feeDecimals)
            val feeDecimal = BigDecimal(estimatedFee).divide(divisor)
            // toPlainString avoids exponent notation. For example, 420000000000000 with 18
            // decimals prints "0.00042 ETH", not "4.2E-4".
            return "${feeDecimal.toPlainString()} $feeSymbol"
        }

    companion object {
        /**
         * Creates a legacy gas fee estimation
         * Formula: estimatedFee = gasLimit * gasPrice
         */
        fun legacy(
            gasLimit: BigInteger,
            gasPrice: BigInteger,
            network: Network,
            priority: GasPriority = GasPriority.MEDIUM
        ): GasFee {
            // This when has no else branch, so adding a Network entry fails to compile until it is
            // mapped here, in eip1559 and in zero. Tron testnets share TRX with 6 decimals.
            val (symbol, decimals) = when (network) {
                Network.ETHEREUM -> "ETH" to 18
                Network.SOLANA -> "SOL" to 9
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "TRX" to 6
            }
            // For example, 21000 gas at 20000000000 per gas gives 420000000000000 (0.00042 ETH).
            val estimatedFee = gasLimit * gasPrice
            return GasFee(
                gasLimit = gasLimit,
                gasPrice = gasPrice,
                estimatedFee = estimatedFee,
                feeSymbol = symbol,
                feeDecimals = decimals,
                priority = priority,
                network = network
            )
        }

        /**
         * Creates an EIP-1559 gas fee estimation
         * Formula: estimatedFee = gasLimit * (baseFee + maxPriorityFeePerGas)
         */
        fun eip1559(
            gasLimit: BigInteger,
            maxFeePerGas: BigInteger,
            maxPriorityFeePerGas: BigInteger,
            baseFee: BigInteger,
            network: Network,
            priority: GasPriority = GasPriority.MEDIUM
        ): GasFee {
            val (symbol, decimals) = when (network) {
                Network.ETHEREUM -> "ETH" to 18
                Network.SOLANA -> "SOL" to 9
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "TRX" to 6
            }
            // EIP-1559: actual fee = gasLimit * (baseFee + priorityFee)
            val estimatedFee = gasLimit * (baseFee + maxPriorityFeePerGas)
            // gasPrice stays null so isEip1559 is true. baseFee is not stored, and the estimate
            // can be below the gasLimit * maxFeePerGas cap.
            return GasFee(
                gasLimit = gasLimit,
                gasPrice = null,
                maxFeePerGas = maxFeePerGas,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                estimatedFee = estimatedFee,
                feeSymbol = symbol,
                feeDecimals = decimals,
                priority = priority,
                network = network
            )
        }

        /**
         * Creates SOL gas fee estimation
         * Solana uses lamports: 1 SOL = 1,000,000,000 lamports
         */
        fun solana(
            lamportsPerSignature: BigInteger,
            signatureCount: Int = 1,
            priority: GasPriority = GasPriority.MEDIUM
        ): GasFee {
            // lamportsPerSignature is already in lamports
            val estimatedFee = lamportsPerSignature * BigInteger.valueOf(signatureCount.toLong())
            // For example, 5000 lamports with 2 signatures gives 10000 lamports (0.00001 SOL). A
            // signatureCount of 0 gives a zero fee.
            return GasFee(
                gasLimit = null,
                gasPrice = null,
                estimatedFee = estimatedFee,
                feeSymbol = "SOL",
                feeDecimals = 9,
                priority = priority,
                network = Network.SOLANA
            )
        }

        /**
         * Creates TRX gas fee estimation
         * The given totalFee is used as is; bandwidth and energy are not used
         */
        fun tron(
            bandwidth: Long = 0,
            energy: Long = 0,
            totalFee: BigInteger,
            priority: GasPriority = GasPriority.MEDIUM
        ): GasFee {
            // totalFee must already be in millionths of TRX. The network is always TRON, even for
            // testnet fees.
            return GasFee(
                gasLimit = null,
                gasPrice = null,
                estimatedFee = totalFee,
                feeSymbol = "TRX",
                feeDecimals = 6,
                priority = priority,
                network = Network.TRON
            )
        }

        /**
         * Creates a zero-fee estimation
         */
        fun zero(network: Network): GasFee {
            val (symbol, decimals) = when (network) {
                Network.ETHEREUM -> "ETH" to 18
                Network.SOLANA -> "SOL" to 9
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "TRX" to 6
            }
            // The priority falls back to MEDIUM, and isZero is true.
            return GasFee(
                gasLimit = null,
                gasPrice = null,
                estimatedFee = BigInteger.ZERO,
                feeSymbol = symbol,
                feeDecimals = decimals,
                network = network
            )
        }
    }
}
