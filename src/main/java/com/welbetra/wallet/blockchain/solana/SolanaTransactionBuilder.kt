/*
 * Collects Solana instructions and transaction settings in mutable builder state, then turns them
 * into a SolanaTransaction. Callers set a fee payer and a blockhash, either directly or fetched
 * through the RPC client, append instructions, and then call a build method. build checks its
 * inputs and temporarily puts compute budget instructions at the front. It restores the caller's
 * own list afterward, so the builder can be built again. The signing, sending, simulation and fee
 * methods all go through build first.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Ed25519KeyPair
import java.math.BigDecimal
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject

/**
 * Fluent Solana transaction builder.
 */
class SolanaTransactionBuilder @Inject constructor(
    private val rpcClient: SolanaRpcClient,
) {
    /**
     * Holds only caller-added instructions between builds, in the order they were added; build
     * prepends compute budget instructions just for the duration of the call.
     */
    private val instructions = mutableListOf<SolanaInstruction>()
    private var feePayer: SolanaAddress? = null
    private var recentBlockhash: String? = null
    private var lastValidBlockHeight: Long? = null
    private var priorityFee: Long? = null
    private var computeUnitLimit: Int? = null
    /**
     * On its own this does not select the versioned path; build also needs a non-empty
     * addressLookupTables.
     */
    private var useVersionedTransaction: Boolean = false
    private var addressLookupTables: List<AddressLookupTable> = emptyList()

    // ================================
    // FEE PAYER
    // ================================

    fun setFeePayer(address: SolanaAddress): SolanaTransactionBuilder {
        this.feePayer = address
        return this
    }

    fun setFeePayer(address: String): SolanaTransactionBuilder =
        setFeePayer(SolanaAddress.fromBase58(address))

    // ================================
    // BLOCKHASH
    // ================================

    fun setRecentBlockhash(blockhash: String, lastValidBlockHeight: Long? = null): SolanaTransactionBuilder {
        // Because the height defaults to null, calling this with only a blockhash clears any
        // height stored earlier.
        this.recentBlockhash = blockhash
        this.lastValidBlockHeight = lastValidBlockHeight
        return this
    }

    /**
     * Overwrites both the blockhash and its last valid block height with the RPC result, using
     * finalized commitment unless told otherwise.
     */
    suspend fun fetchRecentBlockhash(commitment: Commitment = Commitment.FINALIZED): SolanaTransactionBuilder {
        val blockhashInfo = rpcClient.getLatestBlockhash(commitment)
        this.recentBlockhash = blockhashInfo.blockhash
        this.lastValidBlockHeight = blockhashInfo.lastValidBlockHeight
        return this
    }

    // ================================
    // COMPUTE BUDGET
    // ================================

    fun setComputeUnitLimit(units: Int): SolanaTransactionBuilder {
        // Not range-checked here; build writes it as a 4-byte little-endian int.
        this.computeUnitLimit = units
        return this
    }

    /**
     * Not range-checked here; build writes it as an 8-byte little-endian long in the
     * SetComputeUnitPrice instruction.
     */
    fun setPriorityFee(microLamports: Long): SolanaTransactionBuilder {
        this.priorityFee = microLamports
        return this
    }

    // ================================
    // ADDRESS LOOKUP TABLES (V0)
    // ================================

    fun setAddressLookupTables(tables: List<AddressLookupTable>): SolanaTransactionBuilder {
        // Sets the versioned flag even for an empty list, but build still takes the legacy path
        // when the list is empty.
        this.addressLookupTables = tables
        this.useVersionedTransaction = true
        return this
    }

    /**
     * Passing false makes build use the legacy path even when lookup tables are set.
     */
    fun useVersionedTransaction(enable: Boolean = true): SolanaTransactionBuilder {
        this.useVersionedTransaction = enable
        return this
    }

    // ================================
    // INSTRUCTIONS - SYSTEM PROGRAM
    // ================================

    fun addSolTransfer(from: SolanaAddress, to: SolanaAddress, lamports: Long): SolanaTransactionBuilder {
        instructions.add(SystemProgram.transfer(from, to, lamports))
        return this
    }

    fun addSolTransfer(from: String, to: String, lamports: Long): SolanaTransactionBuilder =
        addSolTransfer(SolanaAddress.fromBase58(from), SolanaAddress.fromBase58(to), lamports)

    fun addSolTransferInSol(from: SolanaAddress, to: SolanaAddress, solAmount: Double): SolanaTransactionBuilder {
        // BigDecimal.valueOf uses the double's decimal string, and shifting nine places gives
        // lamports; for example 1.5 becomes 1500000000. toLong drops any fraction, so 0.0000000015
        // SOL becomes 1 lamport.
        return addSolTransfer(from, to, BigDecimal.valueOf(solAmount).movePointRight(9).toLong())
    }

    // ================================
    // INSTRUCTIONS - TOKEN PROGRAM
    // ================================

    fun addTokenTransfer(
        source: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
    ): SolanaTransactionBuilder {
        // The amount is in raw token base units, and the mint's decimals are not checked; use
        // addTokenTransferChecked when the program should verify the mint and decimals.
        instructions.add(TokenProgram.transfer(source, destination, owner, amount))
        return this
    }

    fun addTokenTransferChecked(
        source: SolanaAddress,
        mint: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
    ): SolanaTransactionBuilder {
        instructions.add(TokenProgram.transferChecked(source, mint, destination, owner, amount, decimals))
        return this
    }

    suspend fun addFullTokenTransfer(
        from: SolanaAddress,
        to: SolanaAddress,
        mint: SolanaAddress,
        amount: Long,
        decimals: Int,
        createAtaIfNeeded: Boolean = true,
    ): SolanaTransactionBuilder {
        // Both token accounts are derived from the wallet addresses and the mint, so callers pass
        // wallets rather than token accounts.
        val sourceAta = from.getAssociatedTokenAddress(mint)
        val destAta = to.getAssociatedTokenAddress(mint)

        if (createAtaIfNeeded) {
            // A null result means the destination account does not exist yet. The create
            // instruction is appended before the transfer, so the account exists by the time the
            // transfer runs.
            val existingAta = rpcClient.getAccountInfo(destAta)
            if (existingAta == null) {
                // The fee payer is read at call time, so call setFeePayer before this method if
                // someone other than the sender should fund the new account.
                val payer = feePayer ?: from
                addCreateAssociatedTokenAccount(payer, to, mint)
            }
        }

        // The sender's wallet, not its token account, is passed as the owner that must sign.
        addTokenTransferChecked(sourceAta, mint, destAta, from, amount, decimals)
        return this
    }

    /**
     * With empty data, the associated token program runs its plain Create, which fails when the
     * account already exists; the idempotent variant below avoids that.
     */
    fun addCreateAssociatedTokenAccount(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
    ): SolanaTransactionBuilder {
        // The account order is payer, new account, owner, mint, system program, token program,
        // which is the layout the associated token program reads.
        val ata = owner.getAssociatedTokenAddress(mint)

        instructions.add(
            SolanaInstruction(
                programId = SolanaAddress.ASSOCIATED_TOKEN_PROGRAM,
                accounts = listOf(
                    AccountMeta.signerWritable(payer),
                    AccountMeta.writable(ata),
                    AccountMeta.readonly(owner),
                    AccountMeta.readonly(mint),
                    AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),
                    AccountMeta.readonly(SolanaAddress.TOKEN_PROGRAM),
                ),
                data = byteArrayOf(),
            )
        )
        return this
    }

    /**
     * Has the same accounts as the plain create; the single data byte 1 selects the idempotent
     * variant, which succeeds when the account already exists.
     */
    fun addCreateAssociatedTokenAccountIdempotent(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
    ): SolanaTransactionBuilder {
        val ata = owner.getAssociatedTokenAddress(mint)

        instructions.add(
            SolanaInstruction(
                programId = SolanaAddress.ASSOCIATED_TOKEN_PROGRAM,
                accounts = listOf(
                    AccountMeta.signerWritable(payer),
                    AccountMeta.writable(ata),
                    AccountMeta.readonly(owner),
                    AccountMeta.readonly(mint),
                    AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),
                    AccountMeta.readonly(SolanaAddress.TOKEN_PROGRAM),
                ),
                data = byteArrayOf(1),
            )
        )
        return this
    }

    fun addCloseTokenAccount(
        tokenAccount: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
    ): SolanaTransactionBuilder {
        // The token program sends the closed account's lamports to the destination, and the owner
        // must sign.
        instructions.add(TokenProgram.closeAccount(tokenAccount, destination, owner))
        return this
    }

    // ================================
    // INSTRUCTIONS - MEMO
    // ================================

    fun addMemo(memo: String): SolanaTransactionBuilder {
        // Carries no accounts, so the memo program checks no signers; the text is sent as UTF-8
        // bytes.
        instructions.add(
            SolanaInstruction(
                programId = SolanaAddress.MEMO_PROGRAM,
                accounts = emptyList(),
                data = memo.toByteArray(Charsets.UTF_8),
            )
        )
        return this
    }

    fun addMemo(memo: String, signer: SolanaAddress): SolanaTransactionBuilder {
        // Listing the signer makes the memo program require that signer's signature, so that
        // keypair must be passed to buildAndSign.
        instructions.add(
            SolanaInstruction(
                programId = SolanaAddress.MEMO_PROGRAM,
                accounts = listOf(AccountMeta.signerReadonly(signer)),
                data = memo.toByteArray(Charsets.UTF_8),
            )
        )
        return this
    }

    // ================================
    // INSTRUCTIONS - RAW ADDITION
    // ================================

    fun addInstruction(instruction: SolanaInstruction): SolanaTransactionBuilder {
        instructions.add(instruction)
        return this
    }

    fun addInstructions(instructionList: List<SolanaInstruction>): SolanaTransactionBuilder {
        instructions.addAll(instructionList)
        return this
    }

    // ================================
    // BUILD METHODS
    // ================================

    /**
     * Build transaction without signing.
     */
    fun build(): SolanaTransaction {
        // The checks run in order: missing payer and missing blockhash throw
        // IllegalStateException, and an empty instruction list throws IllegalArgumentException
        // from require.
        val payerNotNull = feePayer ?: throw IllegalStateException("Fee payer not set")
        val blockhashNotNull = recentBlockhash ?: throw IllegalStateException("Recent blockhash not set")

        require(instructions.isNotEmpty()) { "No instructions added to transaction" }

        // This snapshot is taken before the compute budget instructions are prepended, so the
        // finally block can restore the caller's list.
        val userInstructions = instructions.toList()
        // Add compute budget instructions if set
        if (priorityFee != null || computeUnitLimit != null) {
            // Suppose a limit, a price and one transfer are set: the built transaction holds three
            // instructions (limit, price, transfer), and afterward getInstructionCount returns 1
            // again, so repeated builds never stack duplicate budget instructions.
            addComputeBudgetInstructions()
        }

        return try {
            // The versioned path needs both the flag and at least one lookup table; otherwise the
            // legacy create is used.
            if (useVersionedTransaction && addressLookupTables.isNotEmpty()) {
                buildVersionedTransaction(payerNotNull, blockhashNotNull)
            } else {
                SolanaTransaction.create(instructions.toList(), payerNotNull, blockhashNotNull)
            }
        } finally {
            // Runs even when create throws, so a failed build never leaves the budget instructions
            // in the list.
            instructions.clear()
            instructions.addAll(userInstructions)
        }
    }

    /**
     * Build and sign transaction with a single keypair.
     */
    fun buildAndSign(keypair: Ed25519KeyPair): SolanaTransaction {
        // Signs the built transaction with SolanaSigner and returns that same instance.
        val tx = build()
        SolanaSigner.sign(tx, keypair)
        return tx
    }

    /**
     * Build and sign transaction with multiple keypairs.
     */
    fun buildAndSign(keypairs: List<Ed25519KeyPair>): SolanaTransaction {
        // Use this overload when several accounts must sign, for example a fee payer that differs
        // from a memo signer.
        val tx = build()
        SolanaSigner.sign(tx, keypairs)
        return tx
    }

    /**
     * Build, sign, and send transaction to RPC.
     */
    suspend fun buildSignAndSend(
        keypair: Ed25519KeyPair,
        skipPreflight: Boolean = false,
    ): String {
        // Signs with a single keypair, so every required signer must be that key; skipPreflight is
        // passed to the RPC call unchanged.
        val signedTx = buildAndSign(keypair)
        return rpcClient.sendTransaction(signedTx, skipPreflight = skipPreflight)
    }

    /**
     * Simulate transaction.
     */
    suspend fun simulate(): SimulationResult {
        // The transaction is simulated unsigned, and it includes any compute budget instructions
        // that build prepends.
        val tx = build()
        return rpcClient.simulateTransaction(tx)
    }

    /**
     * Estimate fee for transaction.
     */
    suspend fun estimateFee(): Long {
        // The estimate covers the same instruction list that build produces, compute budget
        // instructions included.
        val tx = build()
        return rpcClient.estimateTransactionFee(tx)
    }

    // ================================
    // COMPUTE BUDGET INSTRUCTIONS
    // ================================

    private fun addComputeBudgetInstructions() {
        // When both are set, the limit instruction comes before the price instruction, and both go
        // ahead of all user instructions.
        val computeBudgetInstructions = mutableListOf<SolanaInstruction>()

        computeUnitLimit?.let { limit ->
            computeBudgetInstructions.add(createSetComputeUnitLimitInstruction(limit))
        }

        priorityFee?.let { fee ->
            computeBudgetInstructions.add(createSetComputeUnitPriceInstruction(fee))
        }

        // Insert at the beginning of the instruction list
        instructions.addAll(0, computeBudgetInstructions)
    }

    private fun createSetComputeUnitLimitInstruction(units: Int): SolanaInstruction {
        // One index byte plus a 4-byte int gives 5 bytes; for example, 200000 encodes as 02 40 0D
        // 03 00.
        val data = ByteBuffer.allocate(5)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(2) // SetComputeUnitLimit instruction index
            .putInt(units)
            .array()

        return SolanaInstruction(
            programId = SolanaAddress.COMPUTE_BUDGET_PROGRAM,
            accounts = emptyList(),
            data = data,
        )
    }

    private fun createSetComputeUnitPriceInstruction(microLamports: Long): SolanaInstruction {
        // One index byte plus an 8-byte long gives 9 bytes, little-endian, like the limit
        // instruction.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(3) // SetComputeUnitPrice instruction index
            .putLong(microLamports)
            .array()

        return SolanaInstruction(
            programId = SolanaAddress.COMPUTE_BUDGET_PROGRAM,
            accounts = emptyList(),
            data = data,
        )
    }

    private fun buildVersionedTransaction(
        payerNotNull: SolanaAddress,
        blockhashNotNull: String
    ) : SolanaTransaction {
        // Lookup tables are not applied; built the same way as a legacy transaction
        return SolanaTransaction.create(instructions.toList(), payerNotNull, blockhashNotNull)
    }

    // ================================
    // UTILITY
    // ================================

    fun getInstructionCount(): Int = instructions.size

    /**
     * Returns a copy, so callers cannot change the builder's list; between builds it never
     * contains compute budget instructions.
     */
    fun getInstructions(): List<SolanaInstruction> = instructions.toList()

    fun reset(): SolanaTransactionBuilder {
        // Clears both the instructions and every setting, so the next build fails until a fee
        // payer and blockhash are set again.
        instructions.clear()
        feePayer = null
        recentBlockhash = null
        lastValidBlockHeight = null
        priorityFee = null
        computeUnitLimit = null
        useVersionedTransaction = false
        addressLookupTables = emptyList()
        return this
    }

    companion object {
        /**
         * Create a new transaction builder.
         */
        fun create(rpcClient: SolanaRpcClient): SolanaTransactionBuilder {
            // Builds an instance directly, outside dependency injection, around the given RPC
            // client.
            return SolanaTransactionBuilder(rpcClient)
        }

        /**
         * Quick SOL transfer.
         */
        suspend fun solTransfer(
            rpcClient: SolanaRpcClient,
            from: SolanaAddress,
            to: SolanaAddress,
            lamports: Long,
        ): SolanaTransactionBuilder {
            // Makes one RPC call for a finalized blockhash and returns the builder still unbuilt,
            // so callers can add instructions or set a priority fee before signing.
            return create(rpcClient)
                .setFeePayer(from)
                .fetchRecentBlockhash()
                .addSolTransfer(from, to, lamports)
        }

        /**
         * Quick token transfer.
         */
        suspend fun tokenTransfer(
            rpcClient: SolanaRpcClient,
            from: SolanaAddress,
            to: SolanaAddress,
            mint: SolanaAddress,
            amount: Long,
            decimals: Int,
        ): SolanaTransactionBuilder {
            // The fee payer is set before addFullTokenTransfer runs, so any new token account is
            // funded by the sender. This takes up to two RPC calls: one for the blockhash and one
            // for the account check.
            return create(rpcClient)
                .setFeePayer(from)
                .fetchRecentBlockhash()
                .addFullTokenTransfer(from, to, mint, amount, decimals)
        }
    }
}
