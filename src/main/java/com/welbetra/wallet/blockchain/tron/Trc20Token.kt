package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton

/**
 * TRC-20 Token operations for Tron blockchain
 *
 * TRC-20 is Tron's equivalent of ERC-20, providing standard token interfaces
 */
@Singleton
class Trc20Token @Inject constructor(
    private val tronRpcClient: TronRpcClient,
    private val tronAddress: TronAddress,
    private val tronSigner: TronSigner,
    private val keccak256: Keccak256
) {
    companion object {
        // Maximum value for approve (uint256 max)
        val MAX_UINT256 = BigInteger.TWO.pow(256) - BigInteger.ONE

        // Default fee limit for contract calls (in SUN)
        const val DEFAULT_FEE_LIMIT = 30_000_000L

        // ========================================
        // TRC-20 Standard Function Signatures
        // ========================================

        const val FUNCTION_NAME = "name()"
        const val FUNCTION_SYMBOL = "symbol()"
        const val FUNCTION_DECIMALS = "decimals()"
        const val FUNCTION_TOTAL_SUPPLY = "totalSupply()"
        const val FUNCTION_BALANCE_OF = "balanceOf(address)"
        /**
         * Each argument fills one 32-byte word in the parameter hex, appended in the order listed
         * in the signature.
         */
        const val FUNCTION_TRANSFER = "transfer(address,uint256)"
        const val FUNCTION_APPROVE = "approve(address,uint256)"
        const val FUNCTION_TRANSFER_FROM = "transferFrom(address,address,uint256)"
        const val FUNCTION_ALLOWANCE = "allowance(address,address)"

        // ========================================
        // Popular TRC-20 Tokens
        // ========================================

        /** Tether USD (USDT) */
        const val USDT_CONTRACT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"

        /** USD Coin (USDC) */
        const val USDC_CONTRACT = "TEkxiTehnzSmSe2XqrBj4w32RUN966rdz8"

        /** JUST Stablecoin (USDJ) */
        const val USDJ_CONTRACT = "TMwFHYXLJaRUPeW6421aqXL4ZEzPRFGkGT"

        /** JST Token */
        const val JST_CONTRACT = "TCFLL5dx5ZJdKnWuesXxi1VPwjLVmWZZy9"

        /** WINkLink (WIN) */
        const val WIN_CONTRACT = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7"

        /** BitTorrent Token (BTT) */
        const val BTT_CONTRACT = "TAFjULxiVgT4qWk6UZwjqwZXTSaGaqnVp4"

        /** SUN Token */
        const val SUN_CONTRACT = "TKkeiboTkxXKJpbmVFbv4a8ov5rAfRDMf9"

        /** WTRX (Wrapped TRX) */
        const val WTRX_CONTRACT = "TNUC9Qb1rRpS5CbWLmNMxXBjyFoydXjWFR"

        /** TrueUSD (TUSD) */
        const val TUSD_CONTRACT = "TUpMhErZL2fhh4sVNULAbNKLokS4GjC1F4"
    }

    /**
     * Get function selector from function signature
     */
    private fun getFunctionSelector(signature: String): String {
        val hash = keccak256.hash(signature)
        return hash.copyOf(4).toHexString()
    }

    /**
     * Encode address for ABI parameter (32 bytes, left-padded)
     */
    private fun encodeAddress(address: String): String {
        val rawBytes = tronAddress.toRawBytes(address)
        val hex = rawBytes.toHexString()
        // padStart only adds zeros on the left, up to 64 hex digits (32 bytes). It never
        // truncates, so the result is one word only when the raw form is at most 32 bytes.
        return hex.padStart(64, '0')
    }

    /**
     * Encode uint256 for ABI parameter (32 bytes, left-padded)
     */
    private fun encodeUint256(value: BigInteger): String {
        // This produces lowercase hex with no 0x prefix. 1_000_000 becomes "f4240" padded with 59
        // zeros, and MAX_UINT256 gives exactly 64 'f's. padStart never truncates, so a value above
        // MAX_UINT256 yields more than 64 digits.
        val hex = value.toString(16)
        return hex.padStart(64, '0')
    }

    // ========================================
    // Read Operations (Constant)
    // ========================================

    /**
     * Get token name
     *
     * @param contractAddress TRC-20 contract address
     * @param callerAddress Any valid Tron address for simulation
     * @return Token name
     */
    fun name(contractAddress: String, callerAddress: String): String {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = callerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_NAME,
            parameter = ""
        )

        // A null result becomes "", and decodeString turns that into "".
        return decodeString(result.getResultAsHex() ?: "")
    }

    /**
     * Get token symbol
     *
     * @param contractAddress TRC-20 contract address
     * @param callerAddress Any valid Tron address for simulation
     * @return Token symbol (e.g., "USDT")
     */
    fun symbol(contractAddress: String, callerAddress: String): String {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = callerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_SYMBOL,
            parameter = ""
        )

        return decodeString(result.getResultAsHex() ?: "")
    }

    /**
     * Get token decimals
     *
     * @param contractAddress TRC-20 contract address
     * @param callerAddress Any valid Tron address for simulation
     * @return Number of decimals (e.g., 6 for USDT)
     */
    fun decimals(contractAddress: String, callerAddress: String): Int {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = callerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_DECIMALS,
            parameter = ""
        )

        // A missing result reads as 0 decimals. toInt keeps only the low 32 bits of a larger
        // value.
        return result.getResultAsBigInteger()?.toInt() ?: 0
    }

    /**
     * Get total token supply
     *
     * @param contractAddress TRC-20 contract address
     * @param callerAddress Any valid Tron address for simulation
     * @return Total supply in smallest units
     */
    fun totalSupply(contractAddress: String, callerAddress: String): BigInteger {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = callerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_TOTAL_SUPPLY,
            parameter = ""
        )

        return result.getResultAsBigInteger() ?: BigInteger.ZERO
    }

    /**
     * Get token balance for an address
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Address to check balance for
     * @return Balance in smallest units
     */
    fun balanceOf(contractAddress: String, ownerAddress: String): BigInteger {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        // Both addresses are checked before encodeAddress converts the owner to raw bytes.
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }

        val parameter = encodeAddress(ownerAddress)

        // The owner also serves as the simulated caller.
        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = ownerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_BALANCE_OF,
            parameter = parameter
        )

        // A missing result reads as a zero balance, so it looks the same as an empty account.
        return result.getResultAsBigInteger() ?: BigInteger.ZERO
    }

    /**
     * Get token balance as decimal (formatted)
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Address to check balance for
     * @param decimals Token decimals (optional, fetched if not provided)
     * @return Balance as BigDecimal
     */
    fun balanceOfDecimal(
        contractAddress: String,
        ownerAddress: String,
        decimals: Int? = null
    ): BigDecimal {
        // Fetching decimals costs an extra RPC call. When the contract returns nothing, decimals()
        // yields 0 and the balance comes back unscaled.
        val tokenDecimals = decimals ?: decimals(contractAddress, ownerAddress)
        val balance = balanceOf(contractAddress, ownerAddress)
        // The divisor is a power of ten and the scale equals the decimals, so the quotient is
        // exact and RoundingMode.DOWN never changes it. For example, 12_345_678 with 6 decimals
        // gives 12.345678. A negative decimals value makes pow throw ArithmeticException.
        return BigDecimal(balance).divide(
            BigDecimal.TEN.pow(tokenDecimals),
            tokenDecimals,
            RoundingMode.DOWN
        )
    }

    /**
     * Get allowance (amount spender can transfer from owner)
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Token owner address
     * @param spenderAddress Spender address
     * @return Allowance amount
     */
    fun allowance(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String
    ): BigInteger {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(spenderAddress)) { "Invalid spender address" }

        // Owner comes first and spender second, matching allowance(address,address). Swapping them
        // queries a different allowance.
        val parameter = encodeAddress(ownerAddress) + encodeAddress(spenderAddress)

        val result = tronRpcClient.triggerConstantContract(
            ownerAddress = ownerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_ALLOWANCE,
            parameter = parameter
        )

        return result.getResultAsBigInteger() ?: BigInteger.ZERO
    }

    /**
     * Get token info (name, symbol, decimals, totalSupply)
     *
     * @param contractAddress TRC-20 contract address
     * @param callerAddress Any valid Tron address for simulation
     * @return TokenInfo object
     */
    fun getTokenInfo(contractAddress: String, callerAddress: String): TokenInfo {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }

        // These are four separate constant calls, and each one validates the address again. A
        // failure in any of them fails the whole call.
        return TokenInfo(
            contractAddress = contractAddress,
            name = name(contractAddress, callerAddress),
            symbol = symbol(contractAddress, callerAddress),
            decimals = decimals(contractAddress, callerAddress),
            totalSupply = totalSupply(contractAddress, callerAddress)
        )
    }

    // ========================================
    // Write Operations (Transactions)
    // ========================================

    /**
     * Transfer tokens to an address
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Sender address
     * @param toAddress Recipient address
     * @param amount Amount in smallest units
     * @param feeLimit Fee limit in SUN (default: 30 TRX)
     * @return Raw transaction to sign
     */
    fun transfer(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid recipient address" }
        // Zero and negative amounts are refused before any RPC call. approve has no such check, so
        // it can set a zero allowance.
        require(amount > BigInteger.ZERO) { "Amount must be positive" }

        // Recipient comes first and amount second, matching transfer(address,uint256). The sender
        // is the transaction owner and is not encoded.
        val parameter = encodeAddress(toAddress) + encodeUint256(amount)

        return tronRpcClient.triggerSmartContract(
            ownerAddress = ownerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_TRANSFER,
            parameter = parameter,
            feeLimit = feeLimit
        )
    }

    /**
     * Transfer tokens with human-readable amount
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Sender address
     * @param toAddress Recipient address
     * @param amount Amount as BigDecimal
     * @param decimals Token decimals
     * @param feeLimit Fee limit in SUN
     * @return Raw transaction to sign
     */
    fun transferDecimal(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigDecimal,
        decimals: Int,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        // toBigInteger drops any fraction left after scaling, so 1.2345678 at 6 decimals becomes
        // 1234567. An amount below one smallest unit becomes 0, and transfer's positive check
        // rejects it.
        val amountInSmallestUnit = amount.multiply(BigDecimal.TEN.pow(decimals)).toBigInteger()
        return transfer(contractAddress, ownerAddress, toAddress, amountInSmallestUnit, feeLimit)
    }

    /**
     * Approve spender to transfer tokens on your behalf
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Token owner address
     * @param spenderAddress Spender address
     * @param amount Amount to approve (use MAX_UINT256 for unlimited)
     * @param feeLimit Fee limit in SUN
     * @return Raw transaction to sign
     */
    fun approve(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(spenderAddress)) { "Invalid spender address" }

        // Spender comes first and amount second, matching approve(address,uint256).
        val parameter = encodeAddress(spenderAddress) + encodeUint256(amount)

        return tronRpcClient.triggerSmartContract(
            ownerAddress = ownerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_APPROVE,
            parameter = parameter,
            feeLimit = feeLimit
        )
    }

    /**
     * Approve unlimited spending (max uint256)
     */
    fun approveUnlimited(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        return approve(contractAddress, ownerAddress, spenderAddress, MAX_UINT256, feeLimit)
    }

    /**
     * Transfer tokens from another address (requires prior approval)
     *
     * @param contractAddress TRC-20 contract address
     * @param operatorAddress Address executing the transfer (must be approved)
     * @param fromAddress Token owner address
     * @param toAddress Recipient address
     * @param amount Amount in smallest units
     * @param feeLimit Fee limit in SUN
     * @return Raw transaction to sign
     */
    fun transferFrom(
        contractAddress: String,
        operatorAddress: String,
        fromAddress: String,
        toAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(operatorAddress)) { "Invalid operator address" }
        require(tronAddress.isValid(fromAddress)) { "Invalid from address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        require(amount > BigInteger.ZERO) { "Amount must be positive" }

        // The argument order must match transferFrom(address,address,uint256): from, then to, then
        // amount. The operator is not encoded; it is the transaction owner and must hold the
        // allowance.
        val parameter = encodeAddress(fromAddress) + encodeAddress(toAddress) + encodeUint256(amount)

        return tronRpcClient.triggerSmartContract(
            ownerAddress = operatorAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_TRANSFER_FROM,
            parameter = parameter,
            feeLimit = feeLimit
        )
    }

    /**
     * Sign and broadcast a token transfer
     *
     * @param contractAddress TRC-20 contract address
     * @param ownerAddress Sender address
     * @param toAddress Recipient address
     * @param amount Amount in smallest units
     * @param privateKey Sender's private key
     * @param feeLimit Fee limit in SUN
     * @return TronTransactionResult
     */
    fun transferAndBroadcast(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigInteger,
        privateKey: ByteArray,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransactionResult {
        // 1. Build transaction
        val rawTx = transfer(contractAddress, ownerAddress, toAddress, amount, feeLimit)

        // 2. Sign transaction
        val signedTx = tronSigner.signTransaction(rawTx, privateKey)

        // 3. Broadcast
        return tronRpcClient.broadcastTransaction(signedTx)
    }

    /**
     * Estimate energy for a token transfer
     */
    fun estimateTransferEnergy(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigInteger
    ): Long {
        // This uses the same parameter layout as transfer, so the estimate covers the call
        // transfer would build. Addresses and amount are passed through without the checks
        // transfer applies.
        val parameter = encodeAddress(toAddress) + encodeUint256(amount)

        return tronRpcClient.estimateEnergy(
            ownerAddress = ownerAddress,
            contractAddress = contractAddress,
            functionSelector = FUNCTION_TRANSFER,
            parameter = parameter
        )
    }

    /**
     * Decode ABI-encoded string response
     */
    private fun decodeString(hex: String): String {
        // Fewer than 128 hex digits cannot hold both the offset word and the length word (32 bytes
        // each), so the result is empty.
        if (hex.isEmpty() || hex.length < 128) return ""

        return try {
            // ABI string encoding:
            // - First 32 bytes: offset (should be 0x20 = 32)
            // - Next 32 bytes: length of string
            // - Remaining bytes: string data (padded)
            val lengthHex = hex.substring(64, 128)
            // The length word is 64 hex digits, which can overflow Long. The NumberFormatException
            // is caught below, and decoding moves to the fallback.
            val length = lengthHex.toLong(16).toInt()

            if (length == 0) return ""

            // Data is read right after the length word, and the offset word is not checked. A
            // length of 4 reads 8 hex digits, so "...0004" followed by "55534454..." gives "USDT".
            // A response shorter than 128 + length * 2 digits throws, and decoding moves to the
            // fallback.
            val dataHex = hex.substring(128, 128 + length * 2)
            String(dataHex.hexToByteArray(), Charsets.UTF_8)
        } catch (e: Exception) {
            // Fall back to decoding the whole hex with trailing zeros trimmed
            try {
                // Any failure in the structured decode lands here. If this also throws, the caller
                // gets an empty string rather than an exception.
                val cleanHex = hex.trimEnd('0')
                if (cleanHex.length >= 2) {
                    String(cleanHex.hexToByteArray(), Charsets.UTF_8)
                } else ""
            } catch (e2: Exception) {
                ""
            }
        }
    }

    // ========================================
    // Data Classes
    // ========================================

    /**
     * TRC-20 Token information
     */
    data class TokenInfo(
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val decimals: Int,
        val totalSupply: BigInteger
    )
}
