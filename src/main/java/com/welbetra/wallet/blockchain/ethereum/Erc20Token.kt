/*
 * Reads ERC-20 token state and builds, signs and broadcasts token transfers and approvals, using
 * an Ethereum JSON-RPC client and a transaction signer. Each read method encodes one contract call
 * with Erc20Abi, runs it through rpcClient.call against the token address and decodes the returned
 * value. Writes go through createTransfer, createTransferEip1559 or createApproval, which fetch
 * the sender's nonce and size the gas limit. The signer then signs the transaction and
 * sendTransaction broadcasts it. Transfer history is rebuilt from Transfer event logs, with one
 * query for each direction.
 */
package com.welbetra.wallet.blockchain.ethereum

import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.Secp256k1
import java.io.IOException
import java.math.BigInteger
import javax.inject.Inject
import org.json.JSONException

/**
 * Класс для работы с ERC-20 токенами
 */
class Erc20Token @Inject constructor(
    private val rpcClient: EthRpcClient,
    private val signer: EthereumSigner
) {
    /**
     * Получить баланс токена для адреса
     */
    fun balanceOf(
        tokenAddress: String,
        holderAddress: String
    ): BigInteger {
        // The balance is the raw integer in the token's smallest unit, not scaled by decimals;
        // getBalance pairs it with the decimals value.
        val data = Erc20Abi.encodeBalanceOf(holderAddress)
        val result = rpcClient.call(tokenAddress, data)
        return Erc20Abi.decodeUint256(result)
    }

    /**
     * Получить названия токена
     */
    fun name(tokenAddress: String): String {
        val data = Erc20Abi.encodeName()
        val result = rpcClient.call(tokenAddress, data)
        return Erc20Abi.decodeString(result)
    }

    /**
     * Получить символ токена
     */
    fun symbol(tokenAddress: String): String {
        val data = Erc20Abi.encodeSymbol()
        val result = rpcClient.call(tokenAddress, data)
        return Erc20Abi.decodeString(result)
    }

    /**
     * Получить количество десятичных знаков токена
     */
    fun decimals(tokenAddress: String): Int {
        val data = Erc20Abi.encodeDecimals()
        val result = rpcClient.call(tokenAddress, data)
        // The decimals value is decoded as a uint8, so the returned Int is expected to lie in
        // 0..255.
        return Erc20Abi.decodeUint8(result)
    }

    /**
     * Получить общее предложение токена
     */
    fun totalSupply(tokenAddress: String): BigInteger {
        val data = Erc20Abi.encodeTotalSupply()
        val result = rpcClient.call(tokenAddress, data)
        return Erc20Abi.decodeUint256(result)
    }

    /**
     * Получить allowance (сколько разрешено потратить spender от имени owner)
     */
    fun allowance(
        tokenAddress: String,
        ownerAddress: String,
        spenderAddress: String
    ): BigInteger {
        val data = Erc20Abi.encodeAllowance(ownerAddress, spenderAddress)
        val result = rpcClient.call(tokenAddress, data)
        return Erc20Abi.decodeUint256(result)
    }

    /**
     * Получить полную информацию о токене
     */
    fun getTokenInfo(tokenAddress: String): TokenInfo {
        // Makes four separate RPC calls in argument order (name, symbol, decimals, totalSupply).
        // An exception from any of them aborts the whole result.
        return TokenInfo(
            address = tokenAddress,
            name = name(tokenAddress),
            symbol = symbol(tokenAddress),
            decimals = decimals(tokenAddress),
            totalSupply = totalSupply(tokenAddress)
        )
    }

    /**
     * Получить баланс с учётом decimals
     */
    fun getBalance(tokenAddress: String, holderAddress: String): TokenBalance {
        // Two independent RPC calls; the raw balance is fetched before decimals.
        val rawBalance = balanceOf(tokenAddress, holderAddress)
        val decimals = decimals(tokenAddress)
        return TokenBalance(
            raw = rawBalance,
            decimals = decimals
        )
    }

    /**
     * Создать транзакцию трансфера (не отправляет)
     */
    fun createTransfer(
        tokenAddress: String,
        from: String,
        to: String,
        amount: BigInteger,
        gasPrice: BigInteger,
        gasLimit: Long? = null,
        chainId: Long = 1L
    ): LegacyTransaction {
        val data = Erc20Abi.encodeTransfer(to, amount)
        // The nonce is read for from, the signing account, not for the token contract. If the
        // caller gives gasLimit, it is used unchanged. Otherwise the estimate is scaled by 12/10
        // in integer arithmetic and floored at 60000: an estimate of 52001 gives 62401, and 40000
        // gives 48000, which is raised to 60000.
        val nonce = rpcClient.getPendingNonce(from)

        // Если gasLimit не указан, оцениваем
        val estimatedGas = gasLimit ?: rpcClient.estimateGas(from, tokenAddress, data = data)

        // Добавляем буфер 20% для ERC-20
        val finalGasLimit = gasLimit ?: (estimatedGas * 12 / 10).coerceAtLeast(60000L)

        // The transaction goes to the token contract; recipient and amount travel only inside
        // data. substring(2) drops the first two characters of the encoded data, the hex prefix,
        // before the data is decoded to bytes.
        return LegacyTransaction.contractCall(
            nonce = nonce,
            gasPrice = gasPrice,
            gasLimit = finalGasLimit,
            to = EthereumAddress.parseAddress(tokenAddress),
            data = data.substring(2).hexToByteArray(),
            chainId = chainId
        )
    }

    /**
     * Создать EIP-1559 транзакцию для трансфера
     */
    fun createTransferEip1559(
        tokenAddress: String,
        from: String,
        to: String,
        amount: BigInteger,
        maxFeePerGas: BigInteger,
        maxPriorityFeePerGas: BigInteger,
        gasLimit: Long? = null,
        chainId: Long = 1L
    ): Eip1559Transaction {
        val data = Erc20Abi.encodeTransfer(to, amount)
        val nonce = rpcClient.getPendingNonce(from)

        // Gas sizing matches createTransfer, including the 60000 floor applied only when the limit
        // is estimated.
        val estimatedGas = gasLimit ?: rpcClient.estimateGas(from, tokenAddress, data = data)
        val finalGasLimit = gasLimit ?: (estimatedGas * 12 / 10).coerceAtLeast(60000L)

        // The two fee caps are passed through as given, with no gas price. Here chainId is a field
        // of the transaction itself.
        return Eip1559Transaction.contractCall(
            chainId = chainId,
            nonce = nonce,
            maxPriorityFeePerGas = maxPriorityFeePerGas,
            maxFeePerGas = maxFeePerGas,
            gasLimit = finalGasLimit,
            to = EthereumAddress.parseAddress(tokenAddress),
            data = data.substring(2).hexToByteArray()
        )
    }

    /**
     * Создать транзакцию approve
     */
    fun createApproval(
        tokenAddress: String,
        from: String,
        spender: String,
        amount: BigInteger,
        gasPrice: BigInteger,
        gasLimit: Long? = null,
        chainId: Long = 1L
    ): LegacyTransaction {
        val data = Erc20Abi.encodeApprove(spender, amount)
        val nonce = rpcClient.getPendingNonce(from)
        val estimatedGas = gasLimit ?: rpcClient.estimateGas(from, tokenAddress, data = data)
        // Approvals use a lower floor of 50000: an estimate of 30000 gives 36000, which is raised
        // to 50000.
        val finalGasLimit = gasLimit ?: (estimatedGas * 12 / 10).coerceAtLeast(50000L)

        return LegacyTransaction.contractCall(
            nonce = nonce,
            gasPrice = gasPrice,
            gasLimit = finalGasLimit,
            to = EthereumAddress.parseAddress(tokenAddress),
            data = data.substring(2).hexToByteArray(),
            chainId = chainId
        )
    }

    /**
     * Отправить трансфер (полный flow: создание -> подпись -> отправка)
     */
    @Throws(IOException::class, JSONException::class)
    fun transfer(
        tokenAddress: String,
        to: String,
        amount: BigInteger,
        privateKey: ByteArray,
        useEip1559: Boolean = true,
        chainId: Long = 1L
    ): String {
        // The sender address is derived from the private key, so the nonce and gas estimate always
        // refer to the key that signs.
        val publicKey = Secp256k1.publicKeyFromPrivate(privateKey)
        val fromAddress = EthereumAddress(Keccak256()).addressFromPublicKey(publicKey)

        val signedTx = if (useEip1559) {
            // The !! operators throw NullPointerException if either fee is missing from the
            // estimate, before anything is signed or sent.
            val gasEstimate = rpcClient.getEip1559GasEstimation()
            // No gasLimit is passed, so the limit is always estimated and buffered.
            val tx = createTransferEip1559(
                tokenAddress = tokenAddress,
                from = fromAddress,
                to = to,
                amount = amount,
                maxFeePerGas = gasEstimate.maxFeePerGas!!,
                maxPriorityFeePerGas = gasEstimate.maxPriorityFeePerGas!!,
                chainId = chainId
            )
            signer.signEip1559(tx, privateKey)
        } else {
            val gasPrice = rpcClient.gasPrice()
            val tx = createTransfer(
                tokenAddress = tokenAddress,
                from = fromAddress,
                to = to,
                amount = amount,
                gasPrice = gasPrice,
                chainId = chainId
            )
            signer.signLegacy(tx, privateKey)
        }

        // Returns the string that sendTransaction yields for the signed payload.
        return rpcClient.sendTransaction(signedTx)
    }

    /**
     * Отправить approve (одобрить трату токенов spender'у)
     */
    fun approve(
        tokenAddress: String,
        spender: String,
        amount: BigInteger,
        privateKey: ByteArray,
        chainId: Long = 1L
    ): String {
        val publicKey = Secp256k1.publicKeyFromPrivate(privateKey)
        val fromAddress = EthereumAddress(Keccak256()).addressFromPublicKey(publicKey)
        // Approvals always use legacy gas pricing; this method has no EIP-1559 path.
        val gasPrice = rpcClient.gasPrice()
        val tx = createApproval(
            tokenAddress = tokenAddress,
            from = fromAddress,
            spender = spender,
            amount = amount,
            gasPrice = gasPrice,
            chainId = chainId
        )
        val signedTx = signer.signLegacy(tx, privateKey)
        return rpcClient.sendTransaction(signedTx)
    }

    /**
     * Создать максимальный approve (max uint256)
     */
    fun createUnlimitedApproval(
        tokenAddress: String,
        from: String,
        spender: String,
        gasPrice: BigInteger,
        chainId: Long = 1L
    ): LegacyTransaction {
        // Largest uint256 value, with all 256 bits set. gasLimit is null, so the approval's gas is
        // estimated.
        val maxUint256 = BigInteger.TWO.pow(256) - BigInteger.ONE
        return createApproval(tokenAddress, from, spender, maxUint256, gasPrice, null, chainId)
    }

    /**
     * Получить историю трансферов токена для адреса
     */
    @Throws(IOException::class, JSONException::class)
    fun getTransferHistory(
        tokenAddress: String,
        address: String,
        fromBlock: String? = null
    ): List<TransferEvent> {
        // By default the query starts 10000 blocks before the current head, clamped at 0, and is
        // written as 0x-prefixed hex: head 25000 gives 15000, which is "0x3a98". A caller-supplied
        // fromBlock is passed through as is. In both topic filters the address is left-padded with
        // 24 zero digits to a 32-byte word; topic 1 is the sender, topic 2 the recipient, and null
        // matches any value.
        val startBlock = fromBlock ?: ((rpcClient.blockNumber() - 10000).coerceAtLeast(0L))
            .toString(16)
            .let { "0x$it" }

        // Получаем логи Transfer где address является получателем
        val logsTo = rpcClient.getLogs(
            fromBlock = startBlock,
            toBlock = "latest",
            address = tokenAddress,
            topics = listOf(
                "0x${Erc20Abi.TRANSFER_EVENT_TOPIC.toHexString()}",
                null,
                "0x000000000000000000000000${address.removePrefix("0x").lowercase()}"
            )
        )

        // Получаем логи Transfer где address является отправителем
        val logsFrom = rpcClient.getLogs(
            fromBlock = startBlock,
            toBlock = "latest",
            address = tokenAddress,
            topics = listOf(
                "0x${Erc20Abi.TRANSFER_EVENT_TOPIC.toHexString()}",
                "0x000000000000000000000000${address.removePrefix("0x").lowercase()}",
                null
            )
        )

        // A transfer from the address to itself matches both queries and is kept only once. Logs that
        // parseTransferEvent rejects are dropped. The sort is stable, so within one block incoming
        // entries stay ahead of outgoing ones.
        return (logsTo + logsFrom)
            .mapNotNull { Erc20Abi.parseTransferEvent(it) }
            .distinct()
            .sortedByDescending { it.blockNumber }
    }

    /**
     * Two lowercase hex digits per byte, with negative bytes shown as unsigned: -1 becomes "ff"
     * and 10 becomes "0a".
     */
    private fun ByteArray.toHexString(): String {
        return joinToString("") { "%02x".format(it) }
    }
}

// Расширения для конвертации

private fun String.hexToByteArray(): ByteArray {
    // Accepts either case of the prefix, or none.
    val hex = if (this.startsWith("0x") || this.startsWith("0X")) {
        this.substring(2)
    } else {
        this
    }
    // Parses pairs of hex digits. An odd-length input leaves a final single digit as its own byte,
    // and a non-hex character throws NumberFormatException.
    return hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
