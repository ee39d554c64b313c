/*
 * Wraps a JSON-RPC node client and a block-explorer REST client in one injected singleton. It
 * reads balances and history, prices gas, builds, signs and broadcasts transfers, and tracks
 * confirmations on an EVM chain. setNetwork is the only mutator: it stores the network whose
 * chainId and supportsEip1559 flag every send path reads, and points both clients at that
 * network's endpoints; calls made before it use the mainnet default, and a change affects every
 * caller sharing the instance. Token balances and legacy gas prices try the explorer first and
 * fall back to RPC, while history comes from the explorer alone, with failures turned into empty
 * lists. Sends derive the sender from the private key, take the pending nonce, choose an EIP-1559
 * or legacy transaction, sign through the signer and broadcast through the RPC client.
 */
package com.welbetra.wallet.blockchain.ethereum

import androidx.compose.runtime.internal.StabilityInferred
import com.welbetra.wallet.core.crypto.Keccak256
import com.welbetra.wallet.core.crypto.Secp256k1
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Адаптер для работы с Ethereum и EVM-совместимыми сетями.
 * Он выступает в качестве фасада, который сочетает RPC-клиент для операций
 * с блокчейном и клиент Etherscan API для получения данных о газе и
 * историй операций.
 *
 * @property rpcClient Клиент для взаимодействия с нодами (JSON-RPC).
 * @property etherscanClient Клиент для взаимодействия с эксплорерами (REST API).
 * @property signer Сервис подписи транзакций.
 */
@Singleton
class EthereumAdapter @Inject constructor(
    internal val rpcClient: EthereumRpcClient,
    private val etherscanClient: EtherscanClient,
    private val signer: EthereumSigner
) {

    /**
     * Public constants for callers and the class itself; GAS_LIMIT_BUFFER_PERCENT is private and
     * feeds addGasBuffer only.
     */
    companion object {
        // Рекомендуемое количество подтверждений для различных сценариев
        const val CONFIRMATIONS_PENDING = 0
        /**
         * Confirmation thresholds. In this class CONFIRMATIONS_LOW supplies the default of
         * waitForConfirmation, converted to Long there.
         */
        const val CONFIRMATIONS_LOW = 1
        const val CONFIRMATIONS_MEDIUM = 6
        const val CONFIRMATIONS_HIGH = 12
        const val CONFIRMATIONS_FINAL = 32

        // Стандартные лимиты газа для простых операций
        const val ETH_TRANSFER_GAS_LIMIT = 21000L
        /**
         * The ERC-20 limits are the fallbacks used when eth_estimateGas fails in sendToken and
         * approveToken; ETH_TRANSFER_GAS_LIMIT is always used as-is by sendEth with no estimate.
         */
        const val ERC20_TRANSFER_GAS_LIMIT = 65000L
        const val ERC20_APPROVE_GAS_LIMIT = 50000L
        const val CONTRACT_DEPLOYMENT_GAS_LIMIT = 3000000L

        // Запас к оценке газа (в процентах)
        private const val GAS_LIMIT_BUFFER_PERCENT = 20
    }

    // ========== Конфигурация ==========

    private var currentNetwork: EthereumNetwork = EthereumNetworkConfig.ETHEREUM_MAINNET

    /**
     * Configures the adapter for a specific network.
     * Configures RPC клиент и Etherscan API.
     */
    fun setNetwork(network: EthereumNetwork) {
        // The field is written before the clients are reconfigured and without any locking, so a
        // send running concurrently on another coroutine may read the new chainId while its client
        // still targets the old endpoints.
        this.currentNetwork = network
        // The endpoint list goes to the RPC client unchanged; the explorer client gets the base
        // URL and API key.
        rpcClient.setRpcEndpoints(network.rpcUrls)
        etherscanClient.configure(
            baseUrl = network.explorerApiUrl,
            apiKey = network.explorerApiKey
        )
    }

    /**
     * Возвращает текущую сеть.
     */
    fun getNetwork(): EthereumNetwork = currentNetwork

    /**
     * Получает идентификатор цепочки текущей сети.
     */
    fun getChainId(): Long = currentNetwork.chainId

    // ========== Операции с блоками и nonce ==========

    /**
     * Получает текущий номер блока.
     */
    suspend fun getBlockNumber(): Long = withContext(Dispatchers.IO) {
        // Each read below only moves the RPC call onto the IO dispatcher and returns the client's
        // value unchanged.
        rpcClient.blockNumber()
    }

    /**
     * Получает pending nonce адреса.
     */
    suspend fun getNonce(address: String): Long = withContext(Dispatchers.IO) {
        // The pending nonce counts transactions still in the mempool, so two sends in quick
        // succession from the same address get consecutive nonces rather than the same one.
        rpcClient.getPendingNonce(address)
    }

    // ========== Баланс и активы ==========

    /**
     * Получает баланс адреса в Wei.
     */
    suspend fun getBalance(address: String): BigInteger = withContext(Dispatchers.IO) {
        rpcClient.getBalance(address)
    }

    /**
     * Получает баланс адреса в виде строки.
     */
    suspend fun getBalanceFormatted(address: String, decimals: Int = 4): String {
        // Truncates rather than rounds: 1_234_567_000_000_000_000 wei with the default 4 decimals
        // gives "1.2345".
        val balanceWei = getBalance(address)
        return formatWeiToEth(balanceWei, decimals)
    }

    /**
     * Получает баланс ERC-20 токена.
     */
    suspend fun getTokenBalance(
        address: String,
        contractAddress: String
    ): BigInteger = withContext(Dispatchers.IO) {
        // Only a null explorer result falls back to the RPC balanceOf call; an exception thrown by
        // the explorer client propagates to the caller.
        etherscanClient.getTokenBalance(address, contractAddress)
            ?: rpcClient.getTokenBalance(address, contractAddress)
    }

    /**
     * Получает полную информацию о балансе токена.
     */
    suspend fun getTokenBalanceInfo(
        address: String,
        contractAddress: String
    ): TokenBalanceInfo = coroutineScope {
        // The balance, decimals and symbol are fetched one after another, not in parallel, even
        // though this runs inside coroutineScope.
        val balanceRaw = getTokenBalance(address, contractAddress)

        // Получаем метаданные через RPC
        val decimals = rpcClient.getTokenDecimals(contractAddress)
        // A failure in any of the three lookups aborts the whole call; getMultipleTokenBalances
        // relies on that to drop the contract.
        val symbol = rpcClient.getTokenSymbol(contractAddress)

        // The decimals reported by the contract drive the scaling, so a contract returning wrong
        // decimals gives a misplaced decimal point.
        val balanceFormatted = formatTokenBalance(balanceRaw, decimals)

        TokenBalanceInfo(
            contractAddress = contractAddress,
            balance = balanceRaw,
            formattedBalance = balanceFormatted,
            decimals = decimals,
            symbol = symbol
        )
    }

    /**
     * Получает несколько токен-балансов параллельно.
     */
    suspend fun getMultipleTokenBalances(
        address: String,
        contractAddresses: List<String>
    ): List<TokenBalanceInfo> = coroutineScope {
        // One async per contract runs concurrently within this scope. Results keep the input
        // order, but failed contracts are removed, so the list can be shorter than
        // contractAddresses and does not say which ones failed.
        contractAddresses.map { contractAddress ->
            async {
                // Wrapping the call in runCatching keeps one failing contract from cancelling its
                // siblings, as an unhandled exception in an async child would.
                runCatching { getTokenBalanceInfo(address, contractAddress) }.getOrNull()
            }
        }.awaitAll().filterNotNull()
    }

    // ========== История транзакций ==========

    /**
     * Получает историю нативных транзакций (ETH, BNB, MATIC).
     */
    suspend fun getTransactions(
        address: String,
        page: Int = 1,
        limit: Int = 50
    ): List<WalletTransaction> = withContext(Dispatchers.IO) {
        // Any exception, network or parsing, yields an empty list, so callers cannot tell "no
        // transactions" from "lookup failed".
        try {
            // Pagination is passed straight to the explorer: limit becomes its offset (page size),
            // and pages start at 1.
            val etherscanTxs = etherscanClient.getTransactions(address, page = page, offset = limit)
            etherscanTxs.map { tx ->
                WalletTransaction(
                    hash = tx.hash,
                    blockNumber = tx.blockNumber,
                    timestamp = tx.timestamp,
                    from = tx.from,
                    to = tx.to,
                    value = tx.value,
                    gasPrice = tx.gasPrice,
                    gasLimit = tx.gas,
                    gasUsed = tx.gasUsed,
                    nonce = tx.nonce,
                    input = tx.input,
                    isError = tx.isError,
                    confirmations = tx.confirmations,
                    type = determineTransactionType(tx, address),
                    tokenTransfer = null
                )
            }
        } catch (e: Exception) {
            // Native entries never carry a tokenTransfer; that field is only filled for synthetic
            // entries built in getCombinedHistory.
            emptyList()
        }
    }

    /**
     * Получает историю переводов ERC-20 токенов.
     */
    suspend fun getTokenTransfers(
        address: String,
        contractAddress: String? = null,
        page: Int = 1,
        limit: Int = 50
    ): List<WalletTokenTransfer> = withContext(Dispatchers.IO) {
        try {
            // A null contractAddress asks the explorer for transfers of every token; a value
            // narrows it to one contract.
            etherscanClient.getTokenTransfers(
                address = address,
                contractAddress = contractAddress,
                page = page,
                offset = limit
            ).map { transfer ->
                WalletTokenTransfer(
                    hash = transfer.hash,
                    blockNumber = transfer.blockNumber,
                    timestamp = transfer.timestamp,
                    from = transfer.from,
                    to = transfer.to,
                    value = transfer.value,
                    contractAddress = transfer.contractAddress,
                    tokenName = transfer.tokenName,
                    tokenSymbol = transfer.tokenSymbol,
                    tokenDecimals = transfer.tokenDecimal,
                    gasPrice = transfer.gasPrice,
                    gasUsed = transfer.gasUsed,
                    confirmations = transfer.confirmations,
                    isIncoming = transfer.to.equals(address, ignoreCase = true)
                )
            }
        } catch (e: Exception) {
            // As in getTransactions, failures become an empty list. isIncoming above compares the
            // recipient case-insensitively, so a transfer to oneself counts as incoming.
            emptyList()
        }
    }

    /**
     * Получает объединенную историю транзакций (нативные + токены).
     */
    suspend fun getCombinedHistory(
        address: String,
        page: Int = 1,
        limit: Int = 50
    ): List<WalletTransaction> = coroutineScope {
        // Both sources are fetched concurrently; each swallows its own errors, so one failing
        // source still leaves the other's results.
        val nativeTxs = async { getTransactions(address, page, limit) }
        val tokenTransfers = async { getTokenTransfers(address, page = page, limit = limit) }

        // page and limit apply to each source separately, so the merged list can hold up to twice
        // limit entries, and pages of the two sources need not cover the same time range.
        val allTxs = nativeTxs.await().toMutableList()

        // Добавление переводов токенов, которые отличаются от нативных транзакций
        val nativeHashes = allTxs.map { it.hash }.toSet()
        // A token transfer whose hash matches a native transaction is dropped. The native entry is
        // kept with tokenTransfer null, so that transfer's token details are not attached to it.
        tokenTransfers.await().forEach { transfer ->
            if (transfer.hash !in nativeHashes) {
                // Synthetic entries carry zero value, gasLimit and nonce, an empty input and
                // isError false, because the transfer record does not provide these fields.
                allTxs.add(
                    WalletTransaction(
                        hash = transfer.hash,
                        blockNumber = transfer.blockNumber,
                        timestamp = transfer.timestamp,
                        from = transfer.from,
                        to = transfer.to,
                        value = BigInteger.ZERO,
                        gasPrice = transfer.gasPrice,
                        gasLimit = 0,
                        gasUsed = transfer.gasUsed,
                        nonce = 0,
                        input = "",
                        isError = false,
                        confirmations = transfer.confirmations,
                        type = if (transfer.isIncoming)
                            TransactionType.TOKEN_RECEIVE else TransactionType.TOKEN_SEND,
                        tokenTransfer = transfer
                    )
                )
            }
        }

        // Сортировка по времени (новые первыми)
        allTxs.sortedByDescending { it.timestamp }
    }

    // ========== Отправка транзакций ==========

    /**
     * Отправляет нативный перевод ETH.
     * Автоматически определяет: EIP-1559 или Legacy транзакция.
     *
     * @param to Адрес получателя.
     * @param value Сумма в виде BigInteger в Wei.
     * @param privateKey Приватный ключ отправителя.
     * @param gasSpeed Уровень скорости газа.
     * @return Хеш транзакции.
     */
    suspend fun sendEth(
        to: String,
        value: BigInteger,
        privateKey: ByteArray,
        gasSpeed: GasSpeed = GasSpeed.STANDARD
    ): String = withContext(Dispatchers.IO) {
        // The sender address is derived from the key, not passed in, so the nonce always matches
        // the account that signs.
        val from = getAddressFromPrivateKey(privateKey)
        // Используем pending nonce для точного расчета
        val nonce = rpcClient.getPendingNonce(from)
        // The explorer or RPC gas tiers are fetched before the branch, but gasPriceValue is used
        // only on the legacy path.
        val gasPrice = getCurrentGasPrice()
        val gasPriceValue = when (gasSpeed) {
            GasSpeed.SLOW -> gasPrice.slow
            GasSpeed.STANDARD -> gasPrice.standard
            GasSpeed.FAST -> gasPrice.fast
            GasSpeed.INSTANT -> gasPrice.instant
        }

        // Определение типа транзакции на основе поддержки сети
        if (currentNetwork.supportsEip1559) {
            // Speed maps to a multiplier passed to the RPC client: SLOW 0.8, STANDARD 1.0, FAST
            // 1.2, INSTANT 1.5. Both fee fields are force-unwrapped, so an estimation lacking
            // either throws a NullPointerException before signing.
            val eip1559GasEstimation = rpcClient.getEip1559GasEstimation(speedMultiplier = when(gasSpeed) {
                GasSpeed.SLOW -> 0.8; GasSpeed.STANDARD -> 1.0; GasSpeed.FAST -> 1.2; GasSpeed.INSTANT -> 1.5
            })

            // A plain transfer uses the fixed 21000 gas limit with no estimation or buffer.
            val eip1559Tx = Eip1559Transaction.transfer(
                chainId = currentNetwork.chainId,
                nonce = nonce,
                maxPriorityFeePerGas = eip1559GasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = eip1559GasEstimation.maxFeePerGas!!,
                gasLimit = ETH_TRANSFER_GAS_LIMIT,
                to = EthereumAddress.parseAddress(to),
                value = value
            )
            val signedTx = signer.signEip1559(eip1559Tx, privateKey)
            rpcClient.sendTransaction(signedTx)
        } else {
            // The legacy transaction still receives chainId, so the signer can bind the signature
            // to this network.
            val legacyTx = LegacyTransaction.transfer(
                nonce = nonce,
                gasPrice = gasPriceValue,
                gasLimit = ETH_TRANSFER_GAS_LIMIT,
                to = EthereumAddress.parseAddress(to),
                value = value,
                chainId = currentNetwork.chainId
            )
            val signedTx = signer.signLegacy(legacyTx, privateKey)
            rpcClient.sendTransaction(signedTx)
        }
    }

    /**
     * Отправляет перевод токена ERC-20.
     *
     * @param contractAddress Адрес смарт-контракта токена.
     * @param to Адрес получателя.
     * @param amount Сумма в виде BigInteger.
     * @param privateKey Приватный ключ отправителя.
     * @param gasSpeed Уровень скорости газа.
     * @return Хеш транзакции.
     */
    suspend fun sendToken(
        contractAddress: String,
        to: String,
        amount: BigInteger,
        privateKey: ByteArray,
        gasSpeed: GasSpeed = GasSpeed.STANDARD
    ): String = withContext(Dispatchers.IO) {
        // The nonce is read before gas estimation; another send from the same key between the two
        // steps would reuse it.
        val from = getAddressFromPrivateKey(privateKey)
        // Используем pending nonce для точного расчета
        val nonce = rpcClient.getPendingNonce(from)

        // Кодирование данных перевода ERC-20
        val data = Erc20Abi.encodeTransfer(to, amount)

        // Оценка лимита газа; запас добавляется и к оценке, и к стандартному лимиту
        val estimatedGas = try {
            // Estimation runs from the sender against the token contract with zero ETH value and
            // the encoded transfer calldata, so a transfer the contract would revert also fails
            // here and triggers the fallback.
            rpcClient.estimateGas(from, contractAddress, BigInteger.ZERO, data)
        } catch (e: Exception) {
            // Any estimation error falls back to 65000, which is then buffered like a real
            // estimate: 65000 + 13000 = 78000.
            ERC20_TRANSFER_GAS_LIMIT  // Fallback
        }
        // The buffer is 20 percent with integer division: an estimate of 51234 becomes 51234 +
        // 10246 = 61480.
        val gasLimit = addGasBuffer(estimatedGas)

        // Unlike sendEth, the legacy gas tiers are fetched only inside the legacy branch below.
        if (currentNetwork.supportsEip1559) {
            val eip1559GasEstimation = rpcClient.getEip1559GasEstimation(speedMultiplier = when(gasSpeed) {
                GasSpeed.SLOW -> 0.8; GasSpeed.STANDARD -> 1.0; GasSpeed.FAST -> 1.2; GasSpeed.INSTANT -> 1.5
            })
            // The calldata hex is turned into bytes by dropping an optional 0x and parsing each
            // two-character pair as a base-16 byte.
            val eip1559Tx = Eip1559Transaction.contractCall(
                chainId = currentNetwork.chainId,
                nonce = nonce,
                maxPriorityFeePerGas = eip1559GasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = eip1559GasEstimation.maxFeePerGas!!,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = data.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            )
            val signedTx = signer.signEip1559(eip1559Tx, privateKey)
            rpcClient.sendTransaction(signedTx)
        } else {
            // The legacy path takes the price tier for gasSpeed, from the explorer oracle or the
            // RPC fallback.
            val gasPrice = getCurrentGasPrice()
            val gasPriceValue = when (gasSpeed) {
                GasSpeed.SLOW -> gasPrice.slow
                GasSpeed.STANDARD -> gasPrice.standard
                GasSpeed.FAST -> gasPrice.fast
                GasSpeed.INSTANT -> gasPrice.instant
            }
            val legacyTx = LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPriceValue,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = data.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
                chainId = currentNetwork.chainId
            )
            val signedTx = signer.signLegacy(legacyTx, privateKey)
            rpcClient.sendTransaction(signedTx)
        }
    }

    /**
     * Отправляет подписанную raw-транзакцию.
     */
    suspend fun sendTransaction(signedTx: String): String = withContext(Dispatchers.IO) {
        // Takes an already-signed hex string and forwards it to the RPC client unchanged; returns
        // what the client returns, per the documented contract of the send methods the transaction
        // hash.
        rpcClient.sendRawTransaction(signedTx)
    }

    /**
     * Отправляет подписанную транзакцию.
     */
    suspend fun sendTransaction(signedTx: SignedTransaction): String = withContext(Dispatchers.IO) {
        // Overload for a SignedTransaction object, as produced by the signer in the send methods
        // above.
        rpcClient.sendTransaction(signedTx)
    }

    /**
     * Approve spender для траты токенов.
     */
    suspend fun approveToken(
        contractAddress: String,
        spender: String,
        amount: BigInteger,
        privateKey: ByteArray
    ): String = withContext(Dispatchers.IO) {
        // Follows the same derive-sender, pending-nonce, encode, estimate, sign, broadcast order
        // as sendToken, but takes no gasSpeed.
        val from = getAddressFromPrivateKey(privateKey)
        val nonce = rpcClient.getPendingNonce(from)
        val data = Erc20Abi.encodeApprove(spender, amount)

        // Оценка газа с запасом
        val gasLimit = try {
            // Here the buffer is applied only to a successful estimate; on failure the 50000
            // fallback below is used as-is, unlike sendToken where the fallback is buffered.
            val estimatedGas = rpcClient.estimateGas(from, contractAddress, BigInteger.ZERO, data)
            addGasBuffer(estimatedGas)
        } catch (e: Exception) {
            // Reached on any exception from estimation or buffering; the limit is then exactly
            // 50000.
            EthereumAdapter.ERC20_APPROVE_GAS_LIMIT  // Fallback
        }

        if (currentNetwork.supportsEip1559) {
            // Uses the client's default estimation without a speed multiplier.
            val eip1559GasEstimation = rpcClient.getEip1559GasEstimation()
            val eip1559Tx = Eip1559Transaction.contractCall(
                chainId = currentNetwork.chainId,
                nonce = nonce,
                maxPriorityFeePerGas = eip1559GasEstimation.maxPriorityFeePerGas!!,
                maxFeePerGas = eip1559GasEstimation.maxFeePerGas!!,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = data.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            )
            val signedTx = signer.signEip1559(eip1559Tx, privateKey)
            rpcClient.sendTransaction(signedTx)
        } else {
            // The legacy path reads the node's gas price directly, bypassing the explorer oracle
            // and the speed tiers.
            val gasPrice = rpcClient.gasPrice()
            val legacyTx = LegacyTransaction.contractCall(
                nonce = nonce,
                gasPrice = gasPrice,
                gasLimit = gasLimit,
                to = EthereumAddress.parseAddress(contractAddress),
                data = data.removePrefix("0x").chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
                chainId = currentNetwork.chainId
            )
            val signedTx = signer.signLegacy(legacyTx, privateKey)
            rpcClient.sendTransaction(signedTx)
        }
    }

    /**
     * Вызов смарт-контракта (read-only).
     */
    suspend fun callContract(
        contractAddress: String,
        data: String,
        from: String? = null
    ): String = withContext(Dispatchers.IO) {
        // A read-only call: data is the hex calldata and from is optional; the raw hex result is
        // returned undecoded.
        rpcClient.call(contractAddress, data, from)
    }

    /**
     * Оценка лимита газа для данной транзакции.
     * Добавляет 20% запас для предотвращения неудачной транзакции.
     */
    suspend fun estimateGas(
        from: String,
        to: String,
        data: String? = null,
        value: BigInteger? = null
    ): BigInteger = withContext(Dispatchers.IO) {
        // value and data may be null and are passed through to the client. The Long estimate is
        // buffered by 20 percent and boxed: 21000 becomes 25200.
        val estimated = rpcClient.estimateGas(from, to, value, data)
        // Добавляем запас для надежности
        BigInteger.valueOf(addGasBuffer(estimated))
    }

    // ========== Помощник для добавления запаса ==========

    /**
     * Добавляет буфер (запас) к оценке лимита газа.
     *
     * @param gasEstimate Оцененный лимит газа.
     * @return лимитГаза с запасом (+20%).
     */
    private fun addGasBuffer(gasEstimate: Long): Long {
        // Multiplying before dividing keeps precision: 21000 * 20 / 100 = 4200, so the result is
        // 25200; the fraction is truncated.
        val buffer = (gasEstimate * GAS_LIMIT_BUFFER_PERCENT) / 100
        return gasEstimate + buffer
    }

    // ========== Информация о Gas ==========

    /**
     * Получает текущую цену газа (для legacy).
     */
    suspend fun getCurrentGasPrice(): GasPrice = withContext(Dispatchers.IO) {
        // Any exception from the oracle, including one thrown while converting its fields,
        // switches to the RPC fallback.
        try {
            // Попытка получить данные из Etherscan оракула
            val oracle = etherscanClient.getGasOracle()
            // The oracle's safe, propose and fast prices become slow, standard and fast; instant
            // is fast + 20 percent with integer division. The suggested base fee is in gwei and is
            // multiplied by 10^9, with any fraction of a wei cut off by toBigInteger.
            GasPrice(
                slow = oracle.safeGasPriceWei(),
                standard = oracle.proposeGasPriceWei(),
                fast = oracle.fastGasPriceWei(),
                instant = oracle.fastGasPriceWei().multiply(BigInteger.valueOf(120)).divide(BigInteger.valueOf(100)),
                baseFee = oracle.suggestBaseFee.multiply(BigDecimal.TEN.pow(9)).toBigInteger()
            )
        } catch (e: Exception) {
            // Fallback - получаем через RPC
            val currentGasPrice = rpcClient.gasPrice()
            // A base-fee failure does not fail the call; baseFee becomes zero, which cannot be
            // told apart from a real zero.
            val baseFee = try {
                rpcClient.getBaseFee()
            } catch (e: Exception) {
                BigInteger.ZERO
            }

            // Tiers are percentages of the node's gas price, truncated: at 30 gwei, slow 24,
            // standard 30, fast 36 and instant 45 gwei.
            GasPrice(
                slow = currentGasPrice.multiply(BigInteger.valueOf(80)).divide(BigInteger.valueOf(100)),
                standard = currentGasPrice,
                fast = currentGasPrice.multiply(BigInteger.valueOf(120)).divide(BigInteger.valueOf(100)),
                instant = currentGasPrice.multiply(BigInteger.valueOf(150)).divide(BigInteger.valueOf(100)),
                baseFee = baseFee
            )
        }
    }

    /**
     * Получает оценку газа для EIP-1559 транзакции.
     *
     * @param speedMultiplier Множитель скорости (0.8 - медленно, 1.0 - стандартно, 1.5 - быстро)
     * @return GasEstimation с maxPriorityFeePerGas и maxFeePerGas в Wei.
     */
    suspend fun getEip1559GasEstimation(speedMultiplier: Double = 1.0): GasEstimation = withContext(Dispatchers.IO) {
        rpcClient.getEip1559GasEstimation(speedMultiplier)
    }

    /**
     * Оценивает общий размер комиссии за транзакцию.
     */
    suspend fun estimateTransactionFee(
        gasLimit: Long,
        gasSpeed: GasSpeed = GasSpeed.STANDARD
    ): TransactionFee {
        // Always uses the legacy gas tiers, even on networks where sends go out as EIP-1559
        // transactions, so the estimate may differ from what such a send pays.
        val gasPrice = getCurrentGasPrice()

        val selectedGasPrice = when (gasSpeed) {
            GasSpeed.SLOW -> gasPrice.slow
            GasSpeed.STANDARD -> gasPrice.standard
            GasSpeed.FAST -> gasPrice.fast
            GasSpeed.INSTANT -> gasPrice.instant
        }

        // Fee = price × limit: 30 gwei × 21000 = 630,000 gwei = 0.00063 ETH, formatted below with
        // up to 8 decimals.
        val totalFeeWei = selectedGasPrice.multiply(BigInteger.valueOf(gasLimit))
        val totalFeeEth = formatWeiToEth(totalFeeWei, 8)

        return TransactionFee(
            gasLimit = gasLimit,
            gasPrice = selectedGasPrice,
            feeWei = totalFeeWei,
            feeEth = totalFeeEth,
            estimatedTimeSeconds = when (gasSpeed) {
                // These times are fixed per tier, not measured from the network.
                GasSpeed.SLOW -> 180
                GasSpeed.STANDARD -> 60
                GasSpeed.FAST -> 30
                GasSpeed.INSTANT -> 15
            }
        )
    }

    // ========== Помощник для статуса транзакции ==========

    /**
     * Получает статус транзакции и количество подтверждений.
     */
    suspend fun getTransactionStatus(txHash: String): TransactionStatus = withContext(Dispatchers.IO) {
        // A missing receipt means the transaction is either still pending or unknown to the node;
        // a hash lookup decides which.
        val receipt = rpcClient.getTransactionReceipt(txHash)

        // Both branches return early with zero confirmations and no block data, so the
        // confirmation arithmetic below only runs with a receipt.
        if (receipt == null) {
            val pendingTx = rpcClient.getTransactionByHash(txHash)
            return@withContext if (pendingTx != null) {
                TransactionStatus(
                    hash = txHash,
                    status = TxStatus.PENDING,
                    confirmations = 0,
                    blockNumber = null,
                    gasUsed = null,
                    effectiveGasPrice = null,
                    error = null
                )
            } else {
                TransactionStatus(
                    hash = txHash,
                    status = TxStatus.NOT_FOUND,
                    confirmations = 0,
                    blockNumber = null,
                    gasUsed = null,
                    effectiveGasPrice = null,
                    error = null
                )
            }
        }

        // The height is read after the receipt, so the count reflects at least the receipt's
        // block.
        val currentBlock = rpcClient.blockNumber()
        // The inclusion block counts as the first confirmation: mined in block 100 with the head
        // at 105 gives 6.
        val confirmations = currentBlock - receipt.blockNumber + 1

        TransactionStatus(
            hash = txHash,
            status = if (receipt.isSuccessful) TxStatus.CONFIRMED else TxStatus.FAILED,
            confirmations = confirmations,
            blockNumber = receipt.blockNumber,
            gasUsed = receipt.gasUsed,
            effectiveGasPrice = receipt.effectiveGasPrice,
            error = if (!receipt.isSuccessful) "Transaction reverted" else null
        )
    }

    /**
     * Ждет, пока транзакция не будет подтверждена до заданного количества блоков.
     *
     * @param txHash Хеш транзакции.
     * @param requiredConfirmations Требуемое количество подтверждений.
     * @param timeoutMs Таймаут ожидания в миллисекундах.
     * @return TransactionStatus с финальным статусом.
     */
    suspend fun waitForConfirmation(
        txHash: String,
        requiredConfirmations: Long = CONFIRMATIONS_LOW.toLong(),
        timeoutMs: Long = 120000
    ): TransactionStatus = withContext(Dispatchers.IO) {
        // The receipt wait consumes up to timeoutMs first; the block polling below then gets its
        // own timeoutMs window, measured from its start.
        val receipt = rpcClient.waitForReceiptAsync(txHash, timeoutMs)
        val currentBlock = rpcClient.blockNumber()
        // Same counting as getTransactionStatus: inclusion block plus each block after it.
        var confirmations = currentBlock - receipt.blockNumber + 1

        // Ждем новых блоков, если подтверждений пока недостаточно
        if (requiredConfirmations > confirmations) {
            // When the deadline passes the loop breaks without throwing, so the result may hold
            // fewer confirmations than requiredConfirmations and callers must compare the count
            // themselves.
            val startTime = System.currentTimeMillis()
            while (confirmations < requiredConfirmations) {
                // Checked before each sleep, so one extra 2-second delay and one extra poll can
                // run after the deadline is almost reached.
                if (System.currentTimeMillis() - startTime > timeoutMs) break
                delay(2000)

                val newBlock = rpcClient.blockNumber()
                confirmations = newBlock - receipt.blockNumber + 1
            }
        }

        // A reverted receipt is reported as FAILED with a fixed error text, whatever the
        // confirmation count.
        TransactionStatus(
            hash = txHash,
            status = if (receipt.isSuccessful) TxStatus.CONFIRMED else TxStatus.FAILED,
            confirmations = confirmations,
            blockNumber = receipt.blockNumber,
            gasUsed = receipt.gasUsed,
            effectiveGasPrice = receipt.effectiveGasPrice,
            error = if (!receipt.isSuccessful) "Transaction reverted" else null
        )
    }

    // ========== Помощник для проверки сети/состояния ==========

    /**
     * Проверяет корректность идентификатора цепочки подключенной ноды.
     */
    suspend fun verifyChainId(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Compares the node's reported chain id with the configured one; any RPC error is
            // reported as false, the same as a mismatch.
            val nodeChainId = rpcClient.chainId()
            nodeChainId == currentNetwork.chainId
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Проверяет, является ли адрес смарт-контрактом.
     */
    suspend fun isContract(address: String): Boolean = withContext(Dispatchers.IO) {
        rpcClient.isContract(address)
    }

    /**
     * Получает байт-код смарт-контракта.
     */
    suspend fun getContractCode(address: String): String? = withContext(Dispatchers.IO) {
        rpcClient.getCode(address)
    }

    // ========== Помощник для форматирования ==========

    private fun formatWeiToEth(wei: BigInteger, decimals: Int): String {
        // Dividing by 10^18 with RoundingMode.DOWN truncates to decimals places:
        // 1_999_999_999_999_999_999 wei at 4 places gives 1.9999, never 2.
        val eth = BigDecimal(wei).divide(BigDecimal.TEN.pow(18), decimals, RoundingMode.DOWN)
        return eth.stripTrailingZeros().toPlainString()
    }

    internal fun formatTokenBalance(balance: BigInteger, decimals: Int): String {
        // The divisor is 10^decimals; with decimals 0 it is 1 and the balance stays whole.
        val divisor = BigDecimal.TEN.pow(decimals)
        // Scale is capped at 8 places and truncated: 1_500_000 with 6 decimals gives "1.5", while
        // an 18-decimal balance keeps only 8 fractional digits. stripTrailingZeros plus
        // toPlainString keeps the output free of exponent notation.
        val result = BigDecimal(balance).divide(divisor, minOf(decimals, 8), RoundingMode.DOWN)
        return result.stripTrailingZeros().toPlainString()
    }

    private fun getAddressFromPrivateKey(privateKey: ByteArray): String {
        // The secp256k1 public key of the private key is hashed with Keccak-256 by EthereumAddress
        // to give the sender address.
        val publicKey = Secp256k1.publicKeyFromPrivate(privateKey)
        return EthereumAddress(Keccak256()).addressFromPublicKey(publicKey)
    }

    // ========== Помощники ==========

    private fun determineTransactionType(
        tx: com.welbetra.wallet.blockchain.ethereum.EtherscanTransaction,
        walletAddress: String
    ): TransactionType {
        // Branch order matters: contract creation wins over everything, and a transaction from and
        // to the wallet is SELF before the outgoing or incoming checks can claim it.
        return when {
            // Whatever the isContractCreation check on the explorer record returns decides this
            // branch, before any address comparison.
            tx.isContractCreation() -> TransactionType.CONTRACT_CREATION
            tx.from.equals(walletAddress, ignoreCase = true) &&
            tx.to.equals(walletAddress, ignoreCase = true) -> TransactionType.SELF
            // Outgoing transactions split into CONTRACT_CALL or SEND by the explorer record's
            // isContractCall check.
            tx.from.equals(walletAddress, ignoreCase = true) -> {
                if (tx.isContractCall()) TransactionType.CONTRACT_CALL else TransactionType.SEND
            }
            // All address comparisons ignore case, so checksummed and lowercase forms of the
            // wallet address match; a transaction naming the wallet on neither side is UNKNOWN.
            tx.to.equals(walletAddress, ignoreCase = true) -> TransactionType.RECEIVE
            else -> TransactionType.UNKNOWN
        }
    }
}
