package com.welbetra.wallet.blockchain.tron

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * TRC-20 token contract interaction.
 *
 * TRC-20 is the TRON equivalent of Ethereum's ERC-20 standard.
 *
 * Key TRC-20 functions:
 * - name() → string
 * - symbol() → string
 * - decimals() → uint8
 * - totalSupply() → uint256
 * - balanceOf(address) → uint256
 * - transfer(address to, uint256 amount) → bool
 * - approve(address spender, uint256 amount) → bool
 * - allowance(address owner, address spender) → uint256
 * - transferFrom(address from, address to, uint256 amount) → bool
 */
@Singleton
class Trc20Contract @Inject constructor(
    private val rpcClient: TronRpcClient,
    private val tronAddress: TronAddress,
    private val keccak256: com.welbetra.wallet.core.crypto.Keccak256
) {

    companion object {
        // TRC-20 Function selectors (first 4 bytes of keccak256 of function signature)
        const val SELECTOR_NAME = "06fdde03"
        const val SELECTOR_SYMBOL = "95d89b41"
        const val SELECTOR_DECIMALS = "313ce567"
        const val SELECTOR_TOTAL_SUPPLY = "18160ddd"
        const val SELECTOR_BALANCE_OF = "70a08231"
        const val SELECTOR_ALLOWANCE = "dd62ed3e"
        const val SELECTOR_TRANSFER = "a9059cbb"
        const val SELECTOR_APPROVE = "095ea7b3"
        const val SELECTOR_TRANSFER_FROM = "23b872dd"
        const val SELECTOR_MINT = "40c10f19"
        const val SELECTOR_BURN = "42966c68"
        const val SELECTOR_INCREASE_ALLOWANCE = "39509351"
        const val SELECTOR_DECREASE_ALLOWANCE = "a457c2d7"
        const val SELECTOR_OWNER = "8da5cb5b"
        const val SELECTOR_PAUSED = "5c975abb"

        // Standard function signatures
        const val SIG_NAME = "name()"
        const val SIG_SYMBOL = "symbol()"
        const val SIG_DECIMALS = "decimals()"
        const val SIG_TOTAL_SUPPLY = "totalSupply()"
        const val SIG_BALANCE_OF = "balanceOf(address)"
        const val SIG_ALLOWANCE = "allowance(address,address)"
        const val SIG_TRANSFER = "transfer(address,uint256)"
        const val SIG_APPROVE = "approve(address,uint256)"
        const val SIG_TRANSFER_FROM = "transferFrom(address,address,uint256)"

        // Fee limits for TRC-20 operations (in SUN = 1/1,000,000 TRX)
        const val DEFAULT_FEE_LIMIT = 30_000_000L // 30 TRX max fee
        const val TYPICAL_TRANSFER_ENERGY = 29_000L
        const val TYPICAL_APPROVE_ENERGY = 15_000L

        // Well-known TRC-20 token contract addresses on TRON mainnet
        object MainnetTokens {
            const val USDT = "TR7NHqjeKQxGTCi8q8ZY4pL8otSzgjLj6t"
            const val USDC = "TEkxiTehnzSmSe2XqrBj4w32RUN966rdz8"
            const val WIN = "TLa2f6VPqDgRE67v1736s7bJ8Ray5wYjU7"
            const val BTT = "TAFjULxiVgT4qWk6UZwjqwZXTSaGaqnVp4"
            const val JST = "TCFLL5dx5ZJdKnWuesXxi1VPwjLVmWZZy9"
            const val SUN = "TKkeiboTkxXKJpbmVFbv4a8ov5rAfRDMf9"
            const val NFT = "TFczxzPhnThNSqr5by8tvxsdCFRRz6cPNq"
            const val WTRX = "TNUC9Qb1rRpS5CbWLmNMxXBjyFoydXjWFR"
            const val USDD = "TPYmHEhy5n8TCEfYGqW2rPxsghSfzghPDn"
            const val TUSD = "TUpMhErZL2fhh4sVNULAbNKLokS4GjC1F4"
            const val USDJ = "TMwFHYXLJaRUPeW6421aqXL4ZEzPRFGkGT"
            const val WBTT = "TKfjV9RNKJJCqPvBtK8L7Knykh7DNWvnYt"
        }

        /**
         * This is 2^256 − 1, the largest value whose hex fits the 64-char word from encodeUint256.
         */
        val MAX_UINT256: BigInteger = BigInteger("2").pow(256) - BigInteger.ONE
    }

    /**
     * Token metadata.
     */
    data class TokenMetadata(
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val decimals: Int,
        val totalSupply: BigInteger
    ) {
        /**
         * Format an amount with correct decimal places.
         */
        fun formatAmount(rawAmount: BigInteger): String {
            // With zero decimals the raw value is already in whole units.
            if (decimals == 0) return rawAmount.toString()
            // For example, 6 decimals and raw 1_234_500 give 1.234500, printed as "1.2345". The
            // division is exact at this scale. toPlainString avoids exponent notation.
            val divisor = BigDecimal.TEN.pow(decimals)
            return BigDecimal(rawAmount)
                .divide(divisor, decimals, RoundingMode.DOWN)
                .stripTrailingZeros()
                .toPlainString()
        }

        /**
         * Parse a human-readable amount to raw token units.
         */
        fun parseAmount(formattedAmount: String): BigInteger {
            // toBigInteger drops digits past the token's decimals. With 6 decimals, "1.2345678"
            // becomes 1234567. A non-numeric string throws NumberFormatException.
            val multiplier = BigDecimal.TEN.pow(decimals)
            return BigDecimal(formattedAmount)
                .multiply(multiplier)
                .toBigInteger()
        }
    }

    /**
     * Get TRC-20 token metadata (name, symbol, decimals, total supply).
     */
    suspend fun getMetadata(
        contractAddress: String,
        callerAddress: String
    ): TokenMetadata = withContext(Dispatchers.IO) {
        // These are four separate node calls. Any failure aborts the whole call, and the values
        // are not read as one snapshot.
        val name = name(contractAddress, callerAddress)
        val symbol = symbol(contractAddress, callerAddress)
        val decimals = decimals(contractAddress, callerAddress)
        val totalSupply = totalSupply(contractAddress, callerAddress)

        TokenMetadata(contractAddress, name, symbol, decimals, totalSupply)
    }

    /**
     * Get the token name.
     */
    suspend fun name(contractAddress: String, callerAddress: String): String =
        withContext(Dispatchers.IO) {
            // No-argument functions take an empty parameter string.
            val result = callConstant(contractAddress, callerAddress, SIG_NAME, "")
            decodeString(result)
        }

    /**
     * Get the token symbol.
     */
    suspend fun symbol(contractAddress: String, callerAddress: String): String =
        withContext(Dispatchers.IO) {
            val result = callConstant(contractAddress, callerAddress, SIG_SYMBOL, "")
            decodeString(result)
        }

    /**
     * Get the number of decimal places.
     */
    suspend fun decimals(contractAddress: String, callerAddress: String): Int =
        withContext(Dispatchers.IO) {
            val result = callConstant(contractAddress, callerAddress, SIG_DECIMALS, "")
            // The uint256 is narrowed with toInt(), which keeps only the low 32 bits. A uint8
            // always fits.
            decodeUint256(result).toInt()
        }

    /**
     * Get total token supply.
     */
    suspend fun totalSupply(contractAddress: String, callerAddress: String): BigInteger =
        withContext(Dispatchers.IO) {
            val result = callConstant(contractAddress, callerAddress, SIG_TOTAL_SUPPLY, "")
            decodeUint256(result)
        }

    /**
     * Get the token balance for an address.
     *
     * @return Balance in raw token units (apply decimals for human-readable)
     */
    suspend fun balanceOf(
        contractAddress: String,
        ownerAddress: String
    ): BigInteger = withContext(Dispatchers.IO) {
        val param = encodeAddress(ownerAddress)
        // The owner also acts as caller, since a constant call changes no state.
        val result = callConstant(contractAddress, ownerAddress, SIG_BALANCE_OF, param)
        decodeUint256(result)
    }

    /**
     * Get the token balance as a decimal value.
     * When [decimals] is null, it is read from the contract.
     */
    suspend fun balanceOfFormatted(
        contractAddress: String,
        ownerAddress: String,
        decimals: Int? = null
    ): BigDecimal = withContext(Dispatchers.IO) {
        // The parameter is an Int?, so `decimals(...)` here resolves to the member function and
        // reads from the contract.
        val tokenDecimals = decimals ?: decimals(contractAddress, ownerAddress)
        val raw = balanceOf(contractAddress, ownerAddress)
        val multiplier = BigDecimal.TEN.pow(tokenDecimals)
        // Dividing by 10^decimals at that same scale is exact, so DOWN never drops digits.
        // Trailing zeros are kept: 6 decimals and raw 1_500_000 give 1.500000.
        BigDecimal(raw).divide(multiplier, tokenDecimals, RoundingMode.DOWN)
    }

    /**
     * Get the allowance granted from owner to spender.
     *
     * @return Allowance in raw token units
     */
    suspend fun allowance(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String
    ): BigInteger = withContext(Dispatchers.IO) {
        // The argument order, owner then spender, must match allowance(address,address).
        val params = encodeAddress(ownerAddress) + encodeAddress(spenderAddress)
        val result = callConstant(contractAddress, ownerAddress, SIG_ALLOWANCE, params)
        decodeUint256(result)
    }

    /**
     * Estimate energy cost for a TRC-20 transfer.
     *
     * @return Estimated energy required
     */
    suspend fun estimateTransferEnergy(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigInteger
    ): Long = withContext(Dispatchers.IO) {
        val params = encodeAddress(toAddress) + encodeUint256(amount)
        // Any failure of the estimate returns the fixed typical value, so callers cannot tell a
        // node estimate from the fallback.
        try {
            rpcClient.estimateEnergy(
                ownerAddress = ownerAddress,
                contractAddress = contractAddress,
                functionSelector = SIG_TRANSFER,
                parameter = params
            )
        } catch (e: Exception) {
            TYPICAL_TRANSFER_ENERGY // Fallback estimate
        }
    }

    /**
     * Estimate energy cost for an approve operation.
     */
    suspend fun estimateApproveEnergy(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        amount: BigInteger
    ): Long = withContext(Dispatchers.IO) {
        val params = encodeAddress(spenderAddress) + encodeUint256(amount)
        // Any failure falls back to TYPICAL_APPROVE_ENERGY, as in the transfer estimate.
        try {
            rpcClient.estimateEnergy(
                ownerAddress = ownerAddress,
                contractAddress = contractAddress,
                functionSelector = SIG_APPROVE,
                parameter = params
            )
        } catch (e: Exception) {
            TYPICAL_APPROVE_ENERGY // Fallback estimate
        }
    }

    /**
     * Create an unsigned TRC-20 transfer transaction.
     *
     * @param contractAddress Token contract address
     * @param ownerAddress Sender address
     * @param toAddress Recipient address
     * @param amount Amount in raw token units (apply decimals)
     * @param feeLimit Max fee in SUN (default: 30 TRX)
     * @return Unsigned raw transaction for the TRON network
     */
    suspend fun createTransferTransaction(
        contractAddress: String,
        ownerAddress: String,
        toAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        // Transfers reject zero here, whereas encodeTransfer accepts zero.
        require(amount > BigInteger.ZERO) { "Amount must be positive" }

        val params = encodeAddress(toAddress) + encodeUint256(amount)

        // This builds the transaction unsigned. The signature text, not the hex selector, is
        // passed to the node.
        rpcClient.triggerSmartContract(
            contractAddress = contractAddress,
            ownerAddress = ownerAddress,
            functionSelector = SIG_TRANSFER,
            parameter = params,
            feeLimit = feeLimit
        )
    }

    /**
     * Create an unsigned TRC-20 approve transaction.
     */
    suspend fun createApproveTransaction(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(ownerAddress)) { "Invalid owner address" }
        require(tronAddress.isValid(spenderAddress)) { "Invalid spender address" }

        // There is no amount check, so a zero allowance can be set.
        val params = encodeAddress(spenderAddress) + encodeUint256(amount)

        rpcClient.triggerSmartContract(
            contractAddress = contractAddress,
            ownerAddress = ownerAddress,
            functionSelector = SIG_APPROVE,
            parameter = params,
            feeLimit = feeLimit
        )
    }

    /**
     * Create an approve transaction for maximum uint256 allowance.
     */
    suspend fun createUnlimitedApproveTransaction(
        contractAddress: String,
        ownerAddress: String,
        spenderAddress: String,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction {
        // Dispatching to IO happens inside createApproveTransaction.
        return createApproveTransaction(
            contractAddress, ownerAddress, spenderAddress,
            MAX_UINT256, feeLimit
        )
    }

    /**
     * Create a TRC-20 transferFrom transaction (for approved spenders).
     */
    suspend fun createTransferFromTransaction(
        contractAddress: String,
        operatorAddress: String,
        fromAddress: String,
        toAddress: String,
        amount: BigInteger,
        feeLimit: Long = DEFAULT_FEE_LIMIT
    ): TronTransaction.RawTransaction = withContext(Dispatchers.IO) {
        require(tronAddress.isValid(contractAddress)) { "Invalid contract address" }
        require(tronAddress.isValid(operatorAddress)) { "Invalid operator address" }
        require(tronAddress.isValid(fromAddress)) { "Invalid from address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        require(amount > BigInteger.ZERO) { "Amount must be positive" }

        // The order from, to, amount must match transferFrom. The transaction is sent by
        // operatorAddress, not fromAddress.
        val params = encodeAddress(fromAddress) +
                encodeAddress(toAddress) +
                encodeUint256(amount)

        rpcClient.triggerSmartContract(
            contractAddress = contractAddress,
            ownerAddress = operatorAddress,
            functionSelector = SIG_TRANSFER_FROM,
            parameter = params,
            feeLimit = feeLimit
        )
    }

    // ============================================================
    // ABI Encoding / Decoding Helpers
    // ============================================================

    /**
     * Build the call data for transfer(address,uint256): selector followed by the encoded arguments.
     */
    fun encodeTransfer(toAddress: String, amount: BigInteger): ByteArray {
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        require(amount >= BigInteger.ZERO) { "Amount cannot be negative" }
        return SELECTOR_TRANSFER.hexToByteArray() +
                encodeAddress(toAddress).hexToByteArray() +
                encodeUint256(amount).hexToByteArray()
    }

    /**
     * Build the call data for approve(address,uint256).
     */
    fun encodeApprove(spenderAddress: String, amount: BigInteger): ByteArray {
        require(tronAddress.isValid(spenderAddress)) { "Invalid spender address" }
        return SELECTOR_APPROVE.hexToByteArray() +
                encodeAddress(spenderAddress).hexToByteArray() +
                encodeUint256(amount).hexToByteArray()
    }

    /**
     * Build the call data for transferFrom(address,address,uint256).
     */
    fun encodeTransferFrom(fromAddress: String, toAddress: String, amount: BigInteger): ByteArray {
        require(tronAddress.isValid(fromAddress)) { "Invalid from address" }
        require(tronAddress.isValid(toAddress)) { "Invalid to address" }
        return SELECTOR_TRANSFER_FROM.hexToByteArray() +
                encodeAddress(fromAddress).hexToByteArray() +
                encodeAddress(toAddress).hexToByteArray() +
                encodeUint256(amount).hexToByteArray()
    }

    /**
     * Encode a TRON address as a 32-byte ABI parameter:
     * the raw address bytes as hex, left-padded with zeros to 32 bytes.
     */
    fun encodeAddress(address: String): String {
        val raw = tronAddress.toRawBytes(address)
        // Left-padding right-aligns the address bytes inside the 32-byte word.
        val hex = raw.toHexString()
        // Pad to 32 bytes (64 hex chars)
        return hex.padStart(64, '0')
    }

    /**
     * Encode a uint256 as a 32-byte ABI parameter.
     */
    fun encodeUint256(value: BigInteger): String {
        // For example, 1000 becomes "3e8", left-padded to 64 chars. Values must fit in 256 bits,
        // because padStart never truncates longer hex.
        val hex = value.toString(16)
        return hex.padStart(64, '0')
    }

    /**
     * Encode a boolean as ABI parameter.
     */
    fun encodeBool(value: Boolean): String {
        // The value is 1 or 0 in the last hex digit of a 32-byte word.
        return if (value) "0".repeat(63) + "1" else "0".repeat(64)
    }

    /**
     * Encode a dynamic string for ABI.
     * Includes a length prefix; data is right-padded to a multiple of 32 bytes.
     */
    fun encodeString(value: String): String {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // Data is rounded up to whole 32-byte words. For example, 5 bytes give paddedLength 32, a
        // length word of 5, and 10 data hex chars padded to 64. An empty string yields only the
        // length word. The output has no leading offset word.
        val paddedLength = ((bytes.size + 31) / 32) * 32
        val lengthHex = bytes.size.toString(16).padStart(64, '0')
        val dataHex = bytes.toHexString().padEnd(paddedLength * 2, '0')
        return lengthHex + dataHex
    }

    /**
     * Decode a uint256 from hex string.
     */
    fun decodeUint256(hex: String): BigInteger {
        // Empty, bare "0x" or unparsable input yields zero instead of throwing, so a failed or
        // empty call reads as zero.
        if (hex.isEmpty()) return BigInteger.ZERO
        val cleaned = hex.removePrefix("0x")
        if (cleaned.isEmpty()) return BigInteger.ZERO
        return try {
            BigInteger(cleaned, 16)
        } catch (e: Exception) {
            BigInteger.ZERO
        }
    }

    /**
     * Decode a TRON address from ABI-encoded hex (32 bytes → Base58).
     */
    fun decodeAddress(hex: String): String {
        if (hex.length < 64) return ""
        // Take last 40 hex chars (20 bytes) + add 41 prefix
        val addressHex = "41" + hex.substring(24) // Skip 12 zero bytes
        return tronAddress.fromHex(addressHex)
    }

    /**
     * Decode a boolean from ABI hex.
     */
    fun decodeBool(hex: String): Boolean {
        if (hex.isEmpty()) return false
        // Leading zeros are stripped, so only a word whose value is exactly 1 is true. Any other
        // value, including 2, is false.
        val cleaned = hex.removePrefix("0x").trimStart('0')
        return cleaned == "1"
    }

    /**
     * Decode a string from ABI hex (dynamic type).
     */
    fun decodeString(hex: String): String {
        // The result is read as three parts: a 32-byte offset word (hex chars 0..64), a 32-byte
        // length word (64..128), then the UTF-8 bytes. For example, "Hi" has length 2 and data
        // "4869" at chars 128..132. Anything shorter than two words goes to the fallback below.
        if (hex.isEmpty()) return ""

        val cleaned = hex.removePrefix("0x")

        return try {
            // Skip offset (32 bytes = 64 hex chars)
            // Read length (next 32 bytes)
            val lengthHex = cleaned.substring(64, 128)
            // The 64-char length word is parsed as a Long. A value too large for that throws, and
            // the fallback below handles it.
            val length = lengthHex.toLong(16).toInt()

            if (length == 0) return ""

            val end = 128 + length * 2
            // If the declared length runs past the returned data, the result is "" and no partial
            // string is returned.
            if (end > cleaned.length) return ""

            // Read string bytes
            val dataHex = cleaned.substring(128, end)
            String(dataHex.hexToByteArray(), Charsets.UTF_8)
        } catch (e: Exception) {
            // Fallback: decode the hex with trailing zeros removed
            try {
                // This fallback decodes the whole hex with trailing zeros removed. It covers
                // results that are not offset/length encoded, such as a single fixed 32-byte word.
                val trimmed = cleaned.trimEnd('0')
                if (trimmed.length >= 2) {
                    String(trimmed.hexToByteArray(), Charsets.UTF_8)
                } else ""
            } catch (e2: Exception) {
                ""
            }
        }
    }

    /**
     * Convert a Base58 TRON address to its 64-char ABI hex encoding.
     * Used for ABI encoding in TRC-20 calls.
     */
    fun base58ToAbiHex(address: String): String {
        return encodeAddress(address)
    }

    /**
     * Convert a hex TRON address (optionally 0x- and 41-prefixed) to the raw 20 address bytes.
     */
    fun hexToRawAddress(hexAddress: String): ByteArray {
        // Each prefix is removed at most once. What remains must be exactly 40 hex chars (20
        // bytes).
        val clean = hexAddress.removePrefix("0x").removePrefix("41")
        require(clean.length == 40) { "Invalid address length" }
        return clean.hexToByteArray()
    }

    // ============================================================
    // Internal Helpers
    // ============================================================

    private suspend fun callConstant(
        contractAddress: String,
        callerAddress: String,
        functionSelector: String,
        parameter: String
    ): String {
        val response = rpcClient.triggerConstantContract(
            ownerAddress = callerAddress,
            contractAddress = contractAddress,
            functionSelector = functionSelector,
            parameter = parameter
        )
        // A null result becomes "", which the decoders turn into zero or "".
        return response.getResultAsHex() ?: ""
    }

    /**
     * Compute method selector from function signature.
     * Uses Keccak-256 and takes first 4 bytes.
     */
    fun computeSelector(signature: String): String {
        val hash = keccak256.hash(signature.toByteArray(Charsets.UTF_8))
        // A 4-byte prefix gives 8 hex chars. For SIG_TRANSFER this should equal SELECTOR_TRANSFER.
        return hash.copyOf(4).toHexString()
    }
}
