/*
 * Wraps a Solana RPC client and an optional Solscan client behind one adapter that reads balances,
 * token holdings, transaction history and statuses, and builds, signs and sends SOL and token
 * transfers. Reads go straight to RPC, and Solscan is consulted only when it reports an API key,
 * with its failures turned into null so that it can only add data and never block a result.
 * Transfer helpers run in a fixed order: resolve addresses, build instructions, fetch a recent
 * blockhash, create the transaction, then sign and send. Amounts move between lamports and SOL
 * through the shared LAMPORTS_PER_SOL factor.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Ed25519KeyPair
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Can be obtained either through injection or through getInstance; the two paths do not share an
 * instance, so the annotation alone does not make the adapter a single object.
 */
@Singleton
class SolanaAdapter @Inject constructor(
    internal val rpcClient: SolanaRpcClient,
    internal val solscanClient: SolscanClient
) {
    companion object {
        /**
         * Volatile so a thread that skips the lock still sees a fully constructed adapter written
         * by another thread.
         */
        @Volatile
        private var _instance: SolanaAdapter? = null

        fun getInstance(): SolanaAdapter {
            // Double-checked locking: the unlocked read serves the common case, and the second
            // read inside the lock stops two threads that both saw null from each building an
            // adapter.
            return _instance ?: synchronized(this) {
                _instance ?: run {
                    val adapter = SolanaAdapter(
                        rpcClient = SolanaRpcClient.instance,
                        solscanClient = SolscanClient.instance
                    )
                    _instance = adapter
                    adapter
                }
            }
        }

        /**
         * A Double constant, so every conversion that uses it goes through floating point or
         * through a BigDecimal made from a double.
         */
        const val LAMPORTS_PER_SOL = 1e9
    }

    /**
     * Parses the base58 string first, so a malformed address fails before any RPC call is made.
     */
    suspend fun getBalance(address: String): BigInteger {
        val solAddress = SolanaAddress.fromBase58(address)
        val balance = rpcClient.getBalance(solAddress)
        return BigInteger.valueOf(balance)
    }

    suspend fun getBalance(address: SolanaAddress): BigInteger {
        val balance = rpcClient.getBalance(address)
        return BigInteger.valueOf(balance)
    }

    /**
     * Returns an exact decimal string rather than a Double; for example 1_500_000_000 lamports
     * with the default 9 decimals gives "1.5".
     */
    suspend fun getBalanceInSol(address: String, decimals: Int = 9): String {
        val lamports = getBalance(address)
        return formatLamportsToSol(lamports, decimals)
    }

    /**
     * Goes through Double, so balances above about 2^53 lamports can lose their lowest digits.
     */
    suspend fun getBalanceAsDouble(address: String): Double {
        return getBalance(address).toDouble() / LAMPORTS_PER_SOL
    }

    suspend fun getTokenBalances(address: String): List<AdapterTokenBalance> {
        val solAddress = SolanaAddress.fromBase58(address)
        val tokenAccounts = rpcClient.getTokenAccountsByOwner(solAddress)
        // Keeps the RPC order and count: one entry per token account, so a mint held in two
        // accounts appears twice.
        return tokenAccounts.map { tokenAccount ->
            AdapterTokenBalance(
                mint = tokenAccount.mint.toBase58(),
                tokenAccount = tokenAccount.address.toBase58(),
                balance = tokenAccount.amount,
                decimals = tokenAccount.decimals,
                uiAmount = tokenAccount.uiAmount
            )
        }
    }

    suspend fun getTokenBalancesWithMetadata(address: String): List<EnrichedTokenBalance> {
        return coroutineScope {
            // RPC starts in parallel while the Solscan call runs on the current coroutine. An RPC
            // failure is not caught, so it cancels the scope and propagates to the caller.
            val rpcDeferred = async {
                getTokenBalances(address)
            }

            // Solscan metadata is optional; any failure just leaves it out
            val solscanData = try {
                if (solscanClient.hasApiKey()) {
                    solscanClient.getTokenAccounts(address)
                } else null
            } catch (e: Exception) {
                null
            }

            val rpcTokens = rpcDeferred.await()

            // Every RPC token is kept. A token with no Solscan match, or with no Solscan data at
            // all, gets null name, symbol, logo and price.
            rpcTokens.map { rpcToken ->
                val metadata = solscanData?.accounts?.find {
                    // Matches on mint address, and find takes the first Solscan account with that
                    // mint.
                    it.tokenAddress == rpcToken.mint
                }

                EnrichedTokenBalance(
                    mint = rpcToken.mint,
                    tokenAccount = rpcToken.tokenAccount,
                    balance = rpcToken.balance,
                    decimals = rpcToken.decimals,
                    uiAmount = rpcToken.uiAmount,
                    name = metadata?.tokenName,
                    symbol = metadata?.tokenSymbol,
                    logoUri = metadata?.tokenIcon,
                    priceUsd = metadata?.priceUsdt
                )
            }
        }
    }

    suspend fun getTransactions(
        address: String,
        limit: Int = 20,
        before: String? = null
    ): List<TransactionRecord> {
        return coroutineScope {
            // Both sources are queried at once, so the RPC call is made even when Solscan later
            // wins; the two share the same limit and before cursor.
            val solscanDeferred = async {
                if (solscanClient.hasApiKey()) {
                    try {
                        solscanClient.getAccountTransactions(address, before, limit)
                    } catch (e: Exception) {
                        println("Solscan error: ${e.message}")
                        null
                    }
                } else null
            }

            val rpcDeferred = async {
                try {
                    val solAddress = SolanaAddress.fromBase58(address)
                    // Address parsing sits inside the try, so an invalid address yields an empty
                    // list here instead of throwing.
                    rpcClient.getSignaturesForAddress(solAddress, limit, before = before)
                } catch (e: Exception) {
                    println("RPC error: ${e.message}")
                    emptyList()
                }
            }

            val solscanResponse = solscanDeferred.await()
            val rpcSignatures = rpcDeferred.await()

            // Solscan is used only when it returned a non-empty page; a null or empty Solscan
            // result falls back to RPC signatures. When both fail, the result is an empty list.
            if (solscanResponse != null && solscanResponse.transactions.isNotEmpty()) {
                solscanResponse.transactions.map { tx ->
                    TransactionRecord(
                        signature = tx.txHash,
                        slot = tx.slot,
                        blockTime = tx.blockTime,
                        status = if (tx.isSuccess) TransactionRecordStatus.SUCCESS else TransactionRecordStatus.FAILED,
                        fee = tx.fee,
                        TransactionType.UNKNOWN
                    )
                }
            } else {
                // RPC signatures carry no fee, so fee is null on this path, while Solscan records
                // report only SUCCESS or FAILED.
                rpcSignatures.map { sig ->
                    TransactionRecord(
                        signature = sig.signature,
                        slot = sig.slot,
                        blockTime = sig.blockTime,
                        status = when {
                            // An error wins over any commitment level, so a finalized but failed
                            // signature is reported as FAILED.
                            sig.err != null -> TransactionRecordStatus.FAILED
                            sig.isFinalized -> TransactionRecordStatus.SUCCESS
                            sig.isConfirmed -> TransactionRecordStatus.CONFIRMED
                            else -> TransactionRecordStatus.PENDING
                        },
                        fee = null,
                        TransactionType.UNKNOWN
                    )
                }
            }
        }
    }

    suspend fun getTransactionStatus(signature: String): TransactionStatus {
        val status = rpcClient.getSignatureStatus(signature)
        // The order matters: null means the node knows nothing of the signature, an error beats
        // any confirmation level, and any other confirmationStatus string, including null, falls
        // through to PROCESSING.
        return when {
            status == null -> TransactionStatus.NOT_FOUND
            status.err != null -> TransactionStatus.FAILED
            status.confirmationStatus == "finalized" -> TransactionStatus.FINALIZED
            status.confirmationStatus == "confirmed" -> TransactionStatus.CONFIRMED
            else -> TransactionStatus.PROCESSING
        }
    }

    suspend fun getLatestBlockhash(commitment: Commitment = Commitment.FINALIZED): BlockhashInfo {
        return rpcClient.getLatestBlockhash(commitment)
    }

    suspend fun getCurrentSlot(commitment: Commitment = Commitment.FINALIZED): Long {
        return rpcClient.getSlot(commitment)
    }

    suspend fun getCurrentBlockHeight(commitment: Commitment = Commitment.FINALIZED): Long {
        return rpcClient.getBlockHeight(commitment)
    }

    suspend fun estimateFee(message: String): BigInteger? {
        // A null fee from the RPC stays null rather than becoming zero.
        return rpcClient.getFeeForMessage(message)?.let { BigInteger.valueOf(it) }
    }

    suspend fun estimateFee(transaction: SolanaTransaction): BigInteger {
        return BigInteger.valueOf(rpcClient.estimateTransactionFee(transaction))
    }

    /**
     * A fixed value returned without contacting the network.
     */
    suspend fun getBaseFeePerSignature(): Long = 5000L

    suspend fun getRecommendedPriorityFee(): Long {
        val fees = rpcClient.getRecentPrioritizationFees()
        if (fees.isEmpty()) return 0L

        // Takes the element at index (3n)/4 of the ascending fees, which is always below n for n ≥
        // 1. For 4 fees it picks the largest, for 10 fees the eighth, and for 1 fee that fee.
        val sorted = fees.map { it.prioritizationFee }.sorted()
        val p75Index = (sorted.size * 3) / 4
        return sorted[p75Index]
    }

    suspend fun createSolTransfer(
        from: String,
        to: String,
        lamports: Long
    ): SolanaTransaction {
        // The sender also becomes the fee payer, so it pays both the amount and the fee.
        val fromAddress = SolanaAddress.fromBase58(from)
        val toAddress = SolanaAddress.fromBase58(to)

        val instruction = SystemProgram.transfer(fromAddress, toAddress, lamports)
        // Fetched after the instruction is built so that the blockhash is as fresh as possible;
        // the returned transaction is unsigned.
        val blockhashInfo = rpcClient.getLatestBlockhash()

        return SolanaTransaction.create(
            instructions = listOf(instruction),
            feePayer = fromAddress,
            recentBlockhash = blockhashInfo.blockhash
        )
    }

    suspend fun createSignedSolTransfer(
        keypair: Ed25519KeyPair,
        to: String,
        lamports: Long
    ): SolanaTransaction {
        // The sender is derived from the keypair's public key, so the fee payer and the signing
        // key always match.
        val from = SolanaAddress.fromPublicKey(keypair.publicKey).toBase58()
        val transaction = createSolTransfer(from, to, lamports)
        // The return value of sign is not used; the transaction object passed in is the one
        // returned.
        SolanaSigner.sign(transaction, keypair)
        return transaction
    }

    suspend fun createTokenTransfer(
        from: String,
        to: String,
        mint: String,
        amount: Long,
        decimals: Int,
        createAtaIfNeeded: Boolean = true
    ): SolanaTransaction {
        val fromAddress = SolanaAddress.fromBase58(from)
        val toAddress = SolanaAddress.fromBase58(to)
        val mintAddress = SolanaAddress.fromBase58(mint)

        // Both token accounts are derived from owner and mint rather than looked up; only the
        // recipient's account is checked for existence.
        val fromAta = fromAddress.getAssociatedTokenAddress(mintAddress)
        val toAta = toAddress.getAssociatedTokenAddress(mintAddress)

        val instructions = mutableListOf<SolanaInstruction>()

        // The create instruction is added before the transfer so the destination exists when
        // transferChecked runs. The sender pays for it, and it is skipped when the recipient
        // account already exists or when createAtaIfNeeded is false.
        if (createAtaIfNeeded) {
            val toAtaInfo = rpcClient.getAccountInfo(toAta)
            if (toAtaInfo == null) {
                val splToken = SplToken(rpcClient)
                instructions.add(
                    splToken.createAssociatedTokenAccountIdempotentInstruction(
                        payer = fromAddress,
                        owner = toAddress,
                        mint = mintAddress
                    )
                )
            }
        }

        instructions.add(
            TokenProgram.transferChecked(
                source = fromAta,
                mint = mintAddress,
                destination = toAta,
                owner = fromAddress,
                amount = amount,
                decimals = decimals
            )
        )

        val blockhashInfo = rpcClient.getLatestBlockhash()

        return SolanaTransaction.create(
            instructions = instructions,
            feePayer = fromAddress,
            recentBlockhash = blockhashInfo.blockhash
        )
    }

    suspend fun sendTransaction(transaction: SolanaTransaction, skipPreflight: Boolean = false): String {
        return rpcClient.sendTransaction(transaction, skipPreflight)
    }

    suspend fun sendTransaction(signedTransaction: String): String {
        return rpcClient.sendRawTransaction(signedTransaction)
    }

    suspend fun sendAndConfirmTransaction(
        transaction: SolanaTransaction,
        commitment: Commitment = Commitment.CONFIRMED,
        timeoutMs: Long = 30000
    ): String {
        // Sends with preflight enabled, which is the default of the called overload.
        val signature = sendTransaction(transaction)

        // A false result means the wait ended without the requested commitment and becomes an
        // exception. The status is then read again because a confirmed transaction can still carry
        // an error.
        val confirmed = rpcClient.confirmTransaction(signature, commitment, timeoutMs)
        if (!confirmed) {
            throw SolanaAdapterException("Transaction confirmation timeout: $signature")
        }

        val status = getTransactionStatus(signature)
        if (status == TransactionStatus.FAILED) {
            throw SolanaAdapterException("Transaction failed: $signature")
        }

        return signature
    }

    suspend fun transferSol(
        keypair: Ed25519KeyPair,
        to: String,
        lamports: Long
    ): String {
        val transaction = createSignedSolTransfer(keypair, to, lamports)
        // Returns the signature as soon as the node accepts it, without waiting for confirmation.
        return sendTransaction(transaction)
    }

    suspend fun transferSolAmount(
        keypair: Ed25519KeyPair,
        to: String,
        solAmount: Double
    ): String {
        // Truncates toward zero, so fractional lamports are dropped: 1.5 SOL gives
        // 1_500_000_000 and 2.5e-9 SOL gives 2.
        val lamports = solToLamports(solAmount)
        return transferSol(keypair, to, lamports)
    }

    suspend fun transferToken(
        keypair: Ed25519KeyPair,
        to: String,
        mint: String,
        amount: Long,
        decimals: Int
    ): String {
        val from = SolanaAddress.fromPublicKey(keypair.publicKey).toBase58()
        // Uses the default createAtaIfNeeded = true, so a missing recipient account is created at
        // the sender's cost.
        val transaction = createTokenTransfer(from, to, mint, amount, decimals)
        SolanaSigner.sign(transaction, keypair)
        return sendTransaction(transaction)
    }

    /**
     * Null means either that no API key is configured or that the lookup threw; callers cannot
     * tell which.
     */
    suspend fun getTokenMetadata(mint: String): TokenMeta? {
        return try {
            if (solscanClient.hasApiKey()) {
                solscanClient.getTokenMeta(mint)
            } else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getTokenPrice(mint: String): Double? {
        return try {
            if (solscanClient.hasApiKey()) {
                solscanClient.getTokenPrice(mint).price
            } else null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun isTokenMint(address: String): Boolean {
        val solAddress = SolanaAddress.fromBase58(address)
        val accountInfo = rpcClient.getAccountInfo(solAddress)
        // An absent account gives null info and so false. Token accounts are owned by the token
        // program too; only a mint has the 82-byte mint layout.
        return accountInfo?.owner == SolanaAddress.TOKEN_PROGRAM && accountInfo.data?.size == TokenProgram.MINT_ACCOUNT_SIZE
    }

    suspend fun accountExists(address: String): Boolean {
        val solAddress = SolanaAddress.fromBase58(address)
        val accountInfo = rpcClient.getAccountInfo(solAddress)
        // Any account owned by any program counts, including system accounts that only hold SOL.
        return accountInfo != null
    }

    fun isValidAddress(address: String): Boolean {
        return SolanaAddress.isValid(address)
    }

    fun lamportsToSol(lamports: Long): Double = lamports.toDouble() / LAMPORTS_PER_SOL

    /**
     * BigDecimal.valueOf reads the double through its shortest decimal string, so 0.1 SOL becomes
     * exactly 100_000_000 instead of carrying binary error. DOWN truncates toward zero for
     * negatives too, so -1.5e-9 gives -1.
     */
    fun solToLamports(sol: Double): Long = BigDecimal.valueOf(sol)
        .multiply(BigDecimal.valueOf(LAMPORTS_PER_SOL))
        .setScale(0, RoundingMode.DOWN)
        .toLong()

    private fun formatLamportsToSol(lamports: BigInteger, decimals: Int): String {
        // BigDecimal built from the double 1e9 is exactly 1_000_000_000. FLOOR cuts digits beyond
        // the requested scale, so 1_234_567_891 lamports with 2 decimals gives "1.23".
        val bd = BigDecimal(lamports).divide(
            BigDecimal(LAMPORTS_PER_SOL),
            decimals,
            RoundingMode.FLOOR
        ).stripTrailingZeros()
        return bd.toPlainString()
    }

    suspend fun getHealth(): String {
        // Returns the node's health string unchanged.
        return rpcClient.getHealth()
    }
}
