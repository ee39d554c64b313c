package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Ed25519KeyPair
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Derives the Associated Token Account (ATA) for a given owner and mint.
 *
 * Uses the PDA seeds:
 *   findProgramAddress([owner, tokenProgram, mint], ASSOCIATED_TOKEN_PROGRAM)
 *
 * @param mint            Token mint address.
 * @param tokenProgramId  Token program that owns the mint.
 *                        Defaults to [SolanaAddress.TOKEN_PROGRAM].
 * @return The derived ATA address.
 */
fun SolanaAddress.getAssociatedTokenAddress(
    mint: SolanaAddress,
    tokenProgramId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
): SolanaAddress {
    // The seed order is owner, then token program, then mint; any other order or program derives a
    // different address. A mint owned by a different token program must pass that program.
    // component1() takes the address from the result.
    return SolanaAddress.findProgramAddress(
        listOf(
            this.toBytes(),
            tokenProgramId.toBytes(),
            mint.toBytes()
        ),
        SolanaAddress.ASSOCIATED_TOKEN_PROGRAM
    ).component1()
}

/**
 * SPL Token Interface
 *
 * Provides high-level API for interacting with SPL tokens (fungible tokens).
 * Supports the Token Program and Associated Token Account program.
 */
@Singleton
class SplToken @Inject constructor(
    private val rpcClient: SolanaRpcClient
) {
    companion object {
        /** Convert a UI amount (e.g., 1.5 USDC) to base units (e.g., 1500000) */
        fun uiAmountToBaseUnits(uiAmount: Double, decimals: Int): Long {
            // decimals must be non-negative; BigDecimal.pow throws ArithmeticException for a
            // negative exponent.
            val multiplier = BigDecimal.TEN.pow(decimals)
            // BigDecimal.valueOf goes through Double.toString, so 1.5 stays exactly 1.5 rather
            // than its binary approximation. FLOOR drops digits past the token's precision, e.g.
            // 1.2345678 with 6 decimals gives 1234567.
            return BigDecimal.valueOf(uiAmount)
                .multiply(multiplier)
                .setScale(0, RoundingMode.FLOOR)
                .toLong()
        }

        /** Convert a UI amount string to base units */
        fun uiAmountToBaseUnits(uiAmount: String, decimals: Int): Long {
            val multiplier = BigDecimal.TEN.pow(decimals)
            // BigDecimal(String) throws NumberFormatException on malformed input. Digits past the
            // precision are floored like the Double overload.
            return BigDecimal(uiAmount)
                .multiply(multiplier)
                .setScale(0, RoundingMode.FLOOR)
                .toLong()
        }

        /** Convert base units to UI amount */
        fun baseUnitsToUiAmount(baseUnits: Long, decimals: Int): Double {
            val divisor = BigDecimal.TEN.pow(decimals)
            // The scale equals decimals, so dividing by 10^decimals is exact: 1500000 with 6
            // decimals gives 1.500000, i.e. 1.5.
            return BigDecimal.valueOf(baseUnits)
                .divide(divisor, decimals, RoundingMode.FLOOR)
                .toDouble()
        }

        /** Convert base units to UI amount string */
        fun baseUnitsToUiAmountString(baseUnits: Long, decimals: Int): String {
            val divisor = BigDecimal.TEN.pow(decimals)
            return BigDecimal.valueOf(baseUnits)
                .divide(divisor, decimals, RoundingMode.FLOOR)
                .stripTrailingZeros()
                .toPlainString()
        }

        /** Format an amount with proper decimals for display */
        fun formatAmount(baseUnits: Long, decimals: Int, maxDecimals: Int = decimals): String {
            val divisor = BigDecimal.TEN.pow(decimals)
            val bd = BigDecimal.valueOf(baseUnits)
                .divide(divisor, maxDecimals.coerceAtMost(decimals), RoundingMode.FLOOR)
                .stripTrailingZeros()
            // toPlainString is needed after stripTrailingZeros: 10000000 with 6 decimals strips to
            // 1E+1, which prints here as "10".
            return bd.toPlainString()
        }

        /**
         * Little-endian: bytes[i] supplies bits 8*i and up, so [0x01, 0x02] gives 0x0201 = 513.
         * Masking with 0xFF stops a negative byte from sign-extending over the higher bits.
         */
        private fun bytesToLongLE(bytes: ByteArray): Long {
            var result = 0L
            for (i in bytes.indices) {
                result = result or ((bytes[i].toLong() and 0xFF) shl (8 * i))
            }
            return result
        }
    }

    val ASSOCIATED_TOKEN_PROGRAM_ID = SolanaAddress.ASSOCIATED_TOKEN_PROGRAM

    /**
     * Check if an associated token account exists for the given owner and mint.
     */
    suspend fun associatedTokenAccountExists(
        owner: SolanaAddress,
        mint: SolanaAddress
    ): Boolean {
        val ata = getAssociatedTokenAddress(owner, mint)
        val accountInfo = rpcClient.getAccountInfo(ata)
        // Any account at the derived address counts. The derivation uses the default token
        // program, so an ATA under another token program is not seen.
        return accountInfo != null
    }

    /**
     * Close a token account and send the transaction, returning its signature.
     * The account's lamports go to the destination, or to the owner if none is given.
     */
    suspend fun closeAccount(
        keypair: Ed25519KeyPair,
        tokenAccount: SolanaAddress,
        destination: SolanaAddress? = null
    ): String {
        val ownerAddress = SolanaAddress.fromPublicKey(keypair.publicKey)
        // ownerAddress is both the close authority and the fee payer, so the keypair alone can
        // sign. The destination defaults to the owner.
        val instruction = closeAccountInstruction(tokenAccount, destination ?: ownerAddress, ownerAddress)
        val blockhash = rpcClient.getLatestBlockhash()
        val transaction = SolanaTransaction.create(instruction, ownerAddress, blockhash.blockhash)
        SolanaSigner.sign(transaction, keypair)
        return rpcClient.sendTransaction(transaction)
    }

    /**
     * Build a close account instruction.
     */
    fun closeAccountInstruction(
        tokenAccount: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress
    ): SolanaInstruction {
        return TokenProgram.closeAccount(tokenAccount, destination, owner)
    }

    /**
     * Build an idempotent create associated token account instruction.
     * This instruction is safe to include even if the ATA already exists.
     */
    fun createAssociatedTokenAccountIdempotentInstruction(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
    ): SolanaInstruction {
        val associatedTokenAccount = getAssociatedTokenAddress(owner, mint, tokenProgramId)
        val accounts = listOf(
            AccountMeta.signerWritable(payer),
            AccountMeta.writable(associatedTokenAccount),
            AccountMeta.readonly(owner),
            AccountMeta.readonly(mint),
            AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),
            AccountMeta.readonly(tokenProgramId)
        )
        // The ATA program picks the operation from this single byte. The account order above is
        // positional and must not change.
        val data = byteArrayOf(1) // instruction index 1: create_idempotent
        return SolanaInstruction(
            programId = ASSOCIATED_TOKEN_PROGRAM_ID,
            accounts = accounts,
            data = data
        )
    }

    /**
     * Build a create associated token account instruction.
     *
     * This creates a new ATA for the given owner and mint.
     * The payer pays for the account creation.
     */
    fun createAssociatedTokenAccountInstruction(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
    ): SolanaInstruction {
        val associatedTokenAccount = getAssociatedTokenAddress(owner, mint, tokenProgramId)

        val accounts = listOf(
            AccountMeta.signerWritable(payer),           // 0: Payer
            AccountMeta.writable(associatedTokenAccount), // 1: ATA
            AccountMeta.readonly(owner),                // 2: Owner
            AccountMeta.readonly(mint),                 // 3: Mint
            AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),        // 4: System Program
            AccountMeta.readonly(tokenProgramId)        // 5: Token Program
        )

        // Empty data selects the plain create. Unlike the idempotent variant it is not meant for
        // an ATA that already exists.
        return SolanaInstruction(
            programId = ASSOCIATED_TOKEN_PROGRAM_ID,
            accounts = accounts,
            data = byteArrayOf() // No instruction data needed
        )
    }

    /**
     * Create a complete token transfer transaction, creating ATAs if needed.
     *
     * @param from Source wallet address (owner of source ATA)
     * @param to Destination wallet address
     * @param mint Token mint address
     * @param amount Amount in base units
     * @param decimals Token decimal places
     * @param feePayer Account that pays for transaction fees and optional ATA creation
     * @param createAtaIfNeeded Whether to automatically create destination ATA if it doesn't exist
     * @return SolanaTransaction ready to be signed and submitted
     */
    suspend fun createTransferTransaction(
        from: SolanaAddress,
        to: SolanaAddress,
        mint: SolanaAddress,
        amount: Long,
        decimals: Int,
        feePayer: SolanaAddress = from,
        createAtaIfNeeded: Boolean = true
    ): SolanaTransaction {
        val sourceAta = getAssociatedTokenAddress(from, mint)
        val destinationAta = getAssociatedTokenAddress(to, mint)

        val instructions = mutableListOf<SolanaInstruction>()

        // With createAtaIfNeeded false, the destination ATA must already exist or the transfer
        // fails on chain.
        if (createAtaIfNeeded) {
            val destAtaExists = associatedTokenAccountExists(to, mint)
            if (!destAtaExists) {
                // The idempotent form is used even after the check. If the ATA gets created
                // between this RPC call and execution, the transaction still succeeds.
                instructions.add(
                    createAssociatedTokenAccountIdempotentInstruction(
                        payer = feePayer,
                        owner = to,
                        mint = mint
                    )
                )
            }
        }

        // transfer_checked carries decimals and the mint, and the token program rejects it if
        // decimals disagree with the mint. amount is in base units.
        instructions.add(
            TokenProgram.transferChecked(
                source = sourceAta,
                mint = mint,
                destination = destinationAta,
                owner = from,
                amount = amount,
                decimals = decimals
            )
        )

        // The blockhash is fetched after the existence lookup so its limited validity window
        // starts as late as possible.
        val blockhash = rpcClient.getLatestBlockhash()
        return SolanaTransaction.create(
            instructions = instructions,
            feePayer = feePayer,
            recentBlockhash = blockhash.blockhash
        )
    }

    /**
     * Derive the Associated Token Address (ATA) for a given owner and mint.
     *
     * The ATA is a PDA (Program Derived Address) derived from:
     * findProgramAddress(
     *   seeds: [owner, tokenProgram, mint],
     *   ATA_PROGRAM_ID
     * )
     */
    fun getAssociatedTokenAddress(
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
    ): SolanaAddress {
        // The seed order owner, token program, mint is part of the derivation. Reordering the
        // seeds or changing tokenProgramId yields a different address. The bump seed is discarded.
        val seeds = listOf(
            owner.toBytes(),
            tokenProgramId.toBytes(),
            mint.toBytes()
        )
        val (address, _) = SolanaAddress.findProgramAddress(
            seeds = seeds,
            programId = ASSOCIATED_TOKEN_PROGRAM_ID
        )
        return address
    }

    /**
     * Get parsed mint information, or null if the account is missing or too short.
     *
     * COption encoding in the mint account:
     * - 4-byte u32 LE tag (1 = Some, 0 = None) followed by the inner value
     */
    suspend fun getMintInfo(mint: SolanaAddress): TokenMintInfo? {
        val accountInfo = rpcClient.getAccountInfo(mint, encoding = "base64")
            ?: return null
        val data = accountInfo.data ?: return null

        // A mint account's fixed layout is 82 bytes: 4 + 32 (mint authority), 8 (supply), 1
        // (decimals), 1 (isInitialized), 4 + 32 (freeze authority). Shorter data cannot hold every
        // field, so it yields null instead of an index error.
        if (data.size < 82) return null

        var offset = 0

        // 1. mintAuthorityOption (u32 LE + authority if COption::Some)
        val mintAuthOption = data[offset].toInt() and 0xFF
        offset += 4 // Skip option tag (u32 LE)

        val mintAuthority = if (mintAuthOption == 1) {
            SolanaAddress.fromBytes(data.copyOfRange(offset, offset + 32))
        } else null
        // The 32-byte authority slot is present even when the tag is None, so every later offset
        // stays fixed: supply at 36, decimals at 44, freeze tag at 46.
        offset += 32 // Always advance 32 bytes (padded)

        // 2. supply (u64 LE)
        val supply = bytesToLongLE(data.copyOfRange(offset, offset + 8))
        offset += 8

        // 3. decimals (u8)
        val decimals = data[offset].toInt() and 0xFF
        offset += 1

        // 4. isInitialized (bool)
        val isInitialized = data[offset].toInt() != 0
        offset += 1

        // 5. freezeAuthorityOption (u32 LE + authority if COption::Some)
        val freezeAuthOption = data[offset].toInt() and 0xFF
        offset += 4 // Skip option tag (u32 LE)

        // The freeze authority runs from offset 50 to 82, which the size check above guarantees.
        val freezeAuthority = if (freezeAuthOption == 1) {
            SolanaAddress.fromBytes(data.copyOfRange(offset, offset + 32))
        } else null

        return TokenMintInfo(
            address = mint,
            supply = BigInteger(java.lang.Long.toUnsignedString(supply)),
            decimals = decimals,
            isInitialized = isInitialized,
            mintAuthority = mintAuthority,
            freezeAuthority = freezeAuthority
        )
    }

    /**
     * Get all token accounts for a wallet.
     */
    suspend fun getTokenAccounts(owner: SolanaAddress): List<TokenAccount> {
        return rpcClient.getTokenAccountsByOwner(owner)
    }

    /**
     * Get token accounts for a specific mint.
     */
    suspend fun getTokenAccountsForMint(
        owner: SolanaAddress,
        mint: SolanaAddress
    ): List<TokenAccount> {
        return rpcClient.getTokenAccountsByOwner(owner, mint)
    }

    /**
     * Get the token balance for a specific mint on a wallet.
     *
     * Derives the Associated Token Address (ATA) for the given owner and mint,
     * then fetches the token balance from that account.
     *
     * @param owner The wallet address that owns the tokens
     * @param mint The token mint address
     * @return Token balance, or null if it could not be fetched
     */
    suspend fun getTokenBalance(
        owner: SolanaAddress,
        mint: SolanaAddress
    ): TokenBalance? {
        val ata = getAssociatedTokenAddress(owner, mint)
        return try {
            // Any failure yields null, so a missing account, a network error and a bad response
            // all look alike to the caller.
            rpcClient.getTokenAccountBalance(ata)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Build an associated token account program RecoverNested instruction.
     */
    fun recoverNestedInstruction(
        nestedAccount: SolanaAddress,
        nestedMint: SolanaAddress,
        destinationAccount: SolanaAddress,
        ownerAta: SolanaAddress,
        ownerMint: SolanaAddress,
        owner: SolanaAddress,
        tokenProgramId: SolanaAddress = SolanaAddress.TOKEN_PROGRAM
    ): SolanaInstruction {
        val accounts = listOf(
            AccountMeta.writable(nestedAccount),
            AccountMeta.readonly(nestedMint),
            AccountMeta.writable(destinationAccount),
            AccountMeta.readonly(ownerAta),
            AccountMeta.readonly(ownerMint),
            AccountMeta.signerWritable(owner),
            AccountMeta.readonly(tokenProgramId)
        )
        // The account order for recover_nested is positional. owner is the only signer.
        val data = byteArrayOf(2) // instruction index 2: recover_nested
        return SolanaInstruction(
            programId = ASSOCIATED_TOKEN_PROGRAM_ID,
            accounts = accounts,
            data = data
        )
    }

    /**
     * Transfer SPL tokens to another address.
     *
     * This is the high-level transfer method that:
     * 1. Derives source and destination ATAs
     * 2. Creates destination ATA if it doesn't exist
     * 3. Builds the transfer_checked instruction
     * 4. Signs and submits the transaction
     *
     * @param from Sender's wallet
     * @param to Recipient wallet address
     * @param mint Token mint address
     * @param amount Amount in base units
     * @param decimals Token decimal places
     * @return Transaction signature
     */
    suspend fun transfer(
        from: Ed25519KeyPair,
        to: SolanaAddress,
        mint: SolanaAddress,
        amount: Long,
        decimals: Int
    ): String {
        val senderAddress = SolanaAddress.fromPublicKey(from.publicKey)
        // feePayer defaults to the sender, and only the sender's keypair signs, so the sender must
        // hold SOL for fees and any ATA rent.
        val transaction = createTransferTransaction(
            from = senderAddress,
            to = to,
            mint = mint,
            amount = amount,
            decimals = decimals
        )
        SolanaSigner.sign(transaction, from)
        return rpcClient.sendTransaction(transaction)
    }

    /**
     * Unwrap SOL from wSOL account by closing the wSOL ATA.
     * Returns the sent transaction signature.
     */
    suspend fun unwrapSol(
        owner: Ed25519KeyPair
    ): String {
        val ownerAddress = SolanaAddress.fromPublicKey(owner.publicKey)
        val wsolAccount = getAssociatedTokenAddress(
            ownerAddress,
            TokenProgramConstants.NATIVE_MINT
        )
        // Closing the wSOL account sends all of its lamports, wrapped amount and rent alike, back
        // to the owner.
        return closeAccount(owner, wsolAccount, ownerAddress)
    }

    /**
     * Wrap SOL into wSOL token by transferring lamports to the wSOL ATA.
     * Returns the sent transaction signature.
     */
    suspend fun wrapSol(
        owner: Ed25519KeyPair,
        amount: Long
    ): String {
        val ownerAddress = SolanaAddress.fromPublicKey(owner.publicKey)
        val wsolAccount = getAssociatedTokenAddress(
            ownerAddress,
            TokenProgramConstants.NATIVE_MINT
        )

        val instructions = mutableListOf<SolanaInstruction>()

        val wsolAtaExists = associatedTokenAccountExists(ownerAddress, TokenProgramConstants.NATIVE_MINT)
        if (!wsolAtaExists) {
            instructions.add(
                createAssociatedTokenAccountIdempotentInstruction(
                    payer = ownerAddress,
                    owner = ownerAddress,
                    mint = TokenProgramConstants.NATIVE_MINT
                )
            )
        }

        // amount is in lamports. The transfer has to follow the ATA creation in the same
        // transaction so the account exists when lamports arrive.
        instructions.add(
            SystemProgram.transfer(
                from = ownerAddress,
                to = wsolAccount,
                lamports = amount
            )
        )
        // Without sync_native the token balance would not reflect the lamports just transferred.
        // It must come after the transfer.
        instructions.add(TokenProgram.syncNative(wsolAccount))

        val blockhash = rpcClient.getLatestBlockhash()
        val transaction = SolanaTransaction.create(
            instructions = instructions,
            feePayer = ownerAddress,
            recentBlockhash = blockhash.blockhash
        )
        SolanaSigner.sign(transaction, owner)
        return rpcClient.sendTransaction(transaction)
    }
}
