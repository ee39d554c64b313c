/*
 * Builds and reads ERC-20 contract call data and event logs for Ethereum. The selector and topic
 * byte arrays are computed once, when the object is first initialised. The byte-level encoders
 * join a selector to 32-byte left-padded words. The String overloads parse hex addresses, call
 * those encoders and return prefixed hex. The decoders turn hex return data into addresses,
 * integers, booleans and strings. The event parsers match a log's first topic against a stored
 * topic, then read the two indexed addresses from topics and the amount from data.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.hexToByteArray
import com.welbetra.wallet.core.crypto.toHexString
import com.welbetra.wallet.core.crypto.toHexStringWithPrefix
import java.math.BigInteger

object Erc20Abi {

    private const val BALANCE_OF_SIG = "balanceOf(address)"
    private const val TRANSFER_SIG = "transfer(address,uint256)"
    private const val TRANSFER_FROM_SIG = "transferFrom(address,address,uint256)"
    private const val APPROVE_SIG = "approve(address,uint256)"
    private const val ALLOWANCE_SIG = "allowance(address,address)"

    private const val TOTAL_SUPPLY_SIG = "totalSupply()"
    private const val DECIMALS_SIG = "decimals()"
    private const val SYMBOL_SIG = "symbol()"
    private const val NAME_SIG = "name()"

    private const val TRANSFER_EVENT_SIG = "Transfer(address,address,uint256)"
    private const val APPROVAL_EVENT_SIG = "Approval(address,address,uint256)"

    /**
     * Each selector is derived from its signature text, so a signature must list exact parameter
     * types with no spaces to match the contract's.
     */
    val BALANCE_OF_SELECTOR: ByteArray = Keccak256.functionSelector(BALANCE_OF_SIG)
    val TRANSFER_SELECTOR: ByteArray = Keccak256.functionSelector(TRANSFER_SIG)
    val TRANSFER_FROM_SELECTOR: ByteArray = Keccak256.functionSelector(TRANSFER_FROM_SIG)
    val APPROVE_SELECTOR: ByteArray = Keccak256.functionSelector(APPROVE_SIG)
    val ALLOWANCE_SELECTOR: ByteArray = Keccak256.functionSelector(ALLOWANCE_SIG)
    val TOTAL_SUPPLY_SELECTOR: ByteArray = Keccak256.functionSelector(TOTAL_SUPPLY_SIG)
    val DECIMALS_SELECTOR: ByteArray = Keccak256.functionSelector(DECIMALS_SIG)
    val SYMBOL_SELECTOR: ByteArray = Keccak256.functionSelector(SYMBOL_SIG)
    val NAME_SELECTOR: ByteArray = Keccak256.functionSelector(NAME_SIG)

    /**
     * Compared against the first topic of a log in the event parsers below.
     */
    val TRANSFER_EVENT_TOPIC: ByteArray = Keccak256.eventTopic(TRANSFER_EVENT_SIG)
    val APPROVAL_EVENT_TOPIC: ByteArray = Keccak256.eventTopic(APPROVAL_EVENT_SIG)

    fun encodeBalanceOf(address: ByteArray): ByteArray {
        require(address.size == 20) { "Address must be 20 bytes" }
        // A 20-byte address becomes 12 zero bytes followed by the address, filling one 32-byte
        // word.
        return BALANCE_OF_SELECTOR + padLeft(address, 32)
    }

    fun encodeTransfer(to: ByteArray, amount: BigInteger): ByteArray {
        require(to.size == 20) { "Address must be 20 bytes" }
        require(amount >= BigInteger.ZERO) { "Amount must be non-negative" }
        // BigInteger.toByteArray adds a sign byte when the top bit is set, so 255 gives [0x00,
        // 0xFF]; stripping it leaves [0xFF], which pads to 31 zeros then 0xFF.
        return TRANSFER_SELECTOR + padLeft(to, 32) + padLeft(amount.toByteArray().stripLeadingZero(), 32)
    }

    fun encodeTransferFrom(from: ByteArray, to: ByteArray, amount: BigInteger): ByteArray {
        require(from.size == 20) { "From address must be 20 bytes" }
        require(to.size == 20) { "To address must be 20 bytes" }
        // Unlike encodeTransfer, this does not check the sign of amount.
        return TRANSFER_FROM_SELECTOR +
                padLeft(from, 32) +
                padLeft(to, 32) +
                padLeft(amount.toByteArray().stripLeadingZero(), 32)
    }

    fun encodeApprove(spender: ByteArray, amount: BigInteger): ByteArray {
        require(spender.size == 20) { "Address must be 20 bytes" }
        return APPROVE_SELECTOR + padLeft(spender, 32) + padLeft(amount.toByteArray().stripLeadingZero(), 32)
    }

    fun encodeAllowance(owner: ByteArray, spender: ByteArray): ByteArray {
        require(owner.size == 20) { "Owner address must be 20 bytes" }
        require(spender.size == 20) { "Spender address must be 20 bytes" }
        return ALLOWANCE_SELECTOR + padLeft(owner, 32) + padLeft(spender, 32)
    }

    /**
     * These calls take no arguments, so the call data is the selector alone.
     */
    fun encodeTotalSupply(): String {
        return TOTAL_SUPPLY_SELECTOR.toHexStringWithPrefix()
    }

    fun encodeDecimals(): String {
        return DECIMALS_SELECTOR.toHexStringWithPrefix()
    }

    fun encodeSymbol(): String {
        return SYMBOL_SELECTOR.toHexStringWithPrefix()
    }

    fun encodeName(): String {
        return NAME_SELECTOR.toHexStringWithPrefix()
    }

    /**
     * The String overloads accept an address with or without a 0x or 0X prefix and throw if it is
     * not 40 hex characters.
     */
    fun encodeBalanceOf(address: String): String {
        return encodeBalanceOf(parseAddress(address)).toHexStringWithPrefix()
    }

    fun encodeTransfer(to: String, amount: BigInteger): String {
        return encodeTransfer(parseAddress(to), amount).toHexStringWithPrefix()
    }

    fun encodeTransferFrom(from: String, to: String, amount: BigInteger): String {
        return encodeTransferFrom(parseAddress(from), parseAddress(to), amount).toHexStringWithPrefix()
    }

    fun encodeApprove(spender: String, amount: BigInteger): String {
        return encodeApprove(parseAddress(spender), amount).toHexStringWithPrefix()
    }

    fun encodeApproveUnlimited(spender: String): String {
        // 2^256 − 1 encodes as 33 bytes with a leading zero sign byte; stripLeadingZero leaves 32
        // bytes of 0xFF.
        val maxUint256 = BigInteger.TWO.pow(256) - BigInteger.ONE
        return encodeApprove(spender, maxUint256)
    }

    fun encodeAllowance(owner: String, spender: String): String {
        return encodeAllowance(parseAddress(owner), parseAddress(spender)).toHexStringWithPrefix()
    }

    fun decodeAddress(data: String): String {
        val bytes = parseHexData(data)
        if (bytes.size < 32) {
            throw IllegalArgumentException("Invalid address data length")
        }
        // Reads only the first word and drops its 12 padding bytes, keeping the last 20 as the
        // address.
        return "0x" + bytes.copyOfRange(12, 32).toHexString()
    }

    fun decodeUint256(data: String): BigInteger {
        val bytes = parseHexData(data)
        // Empty or bare "0x" data yields zero rather than an error; decodeBool and decodeUint8
        // inherit this.
        if (bytes.isEmpty()) return BigInteger.ZERO
        if (bytes.size < 32) {
            throw IllegalArgumentException("Invalid uint256 data length: ${bytes.size}")
        }
        // Only the first 32 bytes are read, unsigned; any trailing bytes are ignored.
        return BigInteger(1, bytes.copyOfRange(0, 32))
    }

    fun decodeUint8(data: String): Int {
        // toInt keeps only the low 32 bits of the value.
        return decodeUint256(data).toInt()
    }

    fun decodeString(data: String): String {
        val bytes = parseHexData(data)
        if (bytes.isEmpty()) return ""

        // Short data is treated as a raw (non-ABI-encoded) string with padding zeros removed
        if (bytes.size < 64) {
            return bytes.filter { it != 0.toByte() }.toByteArray().toString(Charsets.UTF_8)
        }

        // ABI form: the first word is a byte offset to a length word, and the string bytes follow
        // it; for example, offset 0x20 and length 5 read bytes 64 to 68.
        val offsetValue = BigInteger(1, bytes.copyOfRange(0, 32))
        // An offset that points past the last full word returns an empty string instead of
        // throwing.
        if (offsetValue > BigInteger.valueOf((bytes.size - 32).toLong())) return ""
        val offset = offsetValue.toInt()

        val lengthValue = BigInteger(1, bytes.copyOfRange(offset, offset + 32))
        // A length longer than the bytes remaining after the length word also returns an empty
        // string.
        if (lengthValue > BigInteger.valueOf((bytes.size - offset - 32).toLong())) return ""
        val length = lengthValue.toInt()

        return bytes.copyOfRange(offset + 32, offset + 32 + length).toString(Charsets.UTF_8)
    }

    fun decodeBool(data: String): Boolean {
        return decodeUint256(data) != BigInteger.ZERO
    }

    fun parseTransferEvent(log: TransactionLog): TransferEvent? {
        if (log.topics.isEmpty()) return null

        // A mismatched first topic returns null, so a caller can try each parser on the same log.
        val eventSig = log.topics[0].hexToByteArray()
        if (!eventSig.contentEquals(TRANSFER_EVENT_TOPIC)) return null

        if (log.topics.size < 3) return null

        // For a 66-character topic ("0x" plus 64 hex digits), dropping 26 characters skips the
        // prefix and 24 padding digits, leaving the 40-digit address.
        val from = "0x" + log.topics[1].substring(26)
        val to = "0x" + log.topics[2].substring(26)
        val value = decodeUint256(log.data)

        return TransferEvent(
            from,
            to,
            value,
            log.address,
            log.blockNumber,
            log.transactionHash,
            log.logIndex
        )
    }

    fun parseApprovalEvent(log: TransactionLog): ApprovalEvent? {
        if (log.topics.isEmpty()) return null

        val eventSig = log.topics[0].hexToByteArray()
        if (!eventSig.contentEquals(APPROVAL_EVENT_TOPIC)) return null

        if (log.topics.size < 3) return null

        val owner = "0x" + log.topics[1].substring(26)
        val spender = "0x" + log.topics[2].substring(26)
        val value = decodeUint256(log.data)

        return ApprovalEvent(
            owner,
            spender,
            value,
            log.address,
            log.blockNumber,
            log.transactionHash,
            log.logIndex
        )
    }

    /**
     * Data longer than length keeps only its last length bytes; shorter data is right-aligned in a
     * zeroed array.
     */
    private fun padLeft(data: ByteArray, length: Int): ByteArray {
        if (data.size >= length) {
            return data.copyOfRange(data.size - length, data.size)
        }

        val result = ByteArray(length)
        val offset = length - data.size
        for (i in data.indices) {
            result[i + offset] = data[i]
        }
        return result
    }

    private fun parseAddress(address: String): ByteArray {
        val cleanAddress = if (address.startsWith("0x") || address.startsWith("0X")) {
            address.substring(2)
        } else {
            address
        }
        require(cleanAddress.length == 40) { "Invalid address length" }
        return cleanAddress.hexToByteArray()
    }

    private fun parseHexData(data: String): ByteArray {
        // Empty input and a bare "0x" both map to an empty array, which each decoder treats as its
        // own empty case.
        return if (data.isEmpty() || data == "0x") {
            ByteArray(0)
        } else {
            data.hexToByteArray()
        }
    }

    private fun ByteArray.stripLeadingZero(): ByteArray {
        // Removes at most one leading zero byte, which is the sign byte BigInteger adds for
        // non-negative values.
        if (isEmpty() || this[0] != 0.toByte()) return this
        return copyOfRange(1, size)
    }
}
