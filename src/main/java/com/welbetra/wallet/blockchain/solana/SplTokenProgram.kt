/*
 * Builds SPL Token and Associated Token Account instructions, decodes raw token-account and mint
 * data, and assembles a few complete transactions through the injected SolanaRpcClient. Every
 * instruction builder pairs an ordered list of AccountMeta entries with a data array and returns a
 * SolanaInstruction. In most builders the data starts with a code from Instructions or
 * AtaInstructions, followed where needed by a little-endian u64 amount, a decimals byte or 32-byte
 * keys. The transaction helpers chain several steps: they derive an associated token address from
 * owner, token program and mint seeds, check whether it exists over RPC, add builder outputs in a
 * fixed order, and finish with a freshly fetched blockhash. The parsers read fixed byte offsets,
 * and the amount helpers convert between whole-token and smallest-unit values using powers of ten.
 */
package com.welbetra.wallet.blockchain.solana

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import javax.inject.Singleton

/**
 * SPL Token Program client.
 *
 * Provides instruction builders and account parsing for the SPL Token program
 * (TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA) and Token-2022 program.
 */
@Singleton
class SplTokenProgram @Inject constructor(
    private val rpcClient: SolanaRpcClient
) {
    // ========== Authority Types ==========

    enum class AuthorityType(val value: Int) {
        /**
         * Each value is the single authority-type byte that setAuthority writes right after the
         * instruction code; fromValue maps a byte back to its constant.
         */
        MINT_TOKENS(0),
        FREEZE_ACCOUNT(1),
        ACCOUNT_OWNER(2),
        CLOSE_ACCOUNT(3);

        companion object {
            /**
             * Scans all constants linearly; an unknown number such as 7 throws
             * IllegalArgumentException instead of returning null.
             */
            fun fromValue(value: Int): AuthorityType =
                values().find { it.value == value } ?: throw IllegalArgumentException("Unknown authority type: $value")
        }
    }

    /**
     * The size constants are the byte lengths the parsers depend on: parseTokenAccount reads up to
     * offset 165 and parseMint up to offset 82, and each returns null for shorter arrays.
     */
    companion object {
        /** SPL Token Program ID (v1) */
        val TOKEN_PROGRAM_ID = SolanaAddress.fromBase58("TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA")

        /** Token-2022 Program ID */
        val TOKEN_2022_PROGRAM_ID = SolanaAddress.fromBase58("TokenzQdBNbLqP5VEhdkAS6EPFLC1PHnBqCXEpPxuEb")

        /** Associated Token Account Program ID */
        val ASSOCIATED_TOKEN_PROGRAM_ID = SolanaAddress.fromBase58("ATokenGPvbdGVxr1b2hvZbsiqW5xWH25efTNsLJA8knL")

        /** Native SOL Mint (wrapped SOL) */
        val NATIVE_MINT = SolanaAddress.fromBase58("So11111111111111111111111111111111111111112")

        /** Native SOL Mint for Token-2022 */
        val NATIVE_MINT_2022 = SolanaAddress.fromBase58("9pan9bMn5HatX4EJdBwg9VgCa7Uz5HL8N1m5D3NdXejP")

        /** Token account data size */
        const val TOKEN_ACCOUNT_SIZE = 165

        /** Mint data size */
        const val MINT_SIZE = 82

        /** Multisig data size */
        const val MULTISIG_SIZE = 355

        // ========== Token Instructions ==========

        object Instructions {
            /**
             * Each code is written as the first data byte of a token instruction. initializeMint
             * writes INITIALIZE_MINT_2, not INITIALIZE_MINT, which is why it lists no rent sysvar
             * account.
             */
            const val INITIALIZE_MINT = 0
            const val INITIALIZE_ACCOUNT = 1
            const val INITIALIZE_MULTISIG = 2
            const val TRANSFER = 3
            const val APPROVE = 4
            const val REVOKE = 5
            const val SET_AUTHORITY = 6
            const val MINT_TO = 7
            const val BURN = 8
            const val CLOSE_ACCOUNT = 9
            const val FREEZE_ACCOUNT = 10
            const val THAW_ACCOUNT = 11
            const val TRANSFER_CHECKED = 12
            const val APPROVE_CHECKED = 13
            const val MINT_TO_CHECKED = 14
            const val BURN_CHECKED = 15
            const val INITIALIZE_ACCOUNT_2 = 16
            const val SYNC_NATIVE = 17
            const val INITIALIZE_ACCOUNT_3 = 18
            const val INITIALIZE_MULTISIG_2 = 19
            const val INITIALIZE_MINT_2 = 20
            const val GET_ACCOUNT_DATA_SIZE = 21
            const val INITIALIZE_IMMUTABLE_OWNER = 22
            const val AMOUNT_TO_UI_AMOUNT = 23
            const val UI_AMOUNT_TO_AMOUNT = 24
        }

        // ========== Associated Token Account Instructions ==========

        object AtaInstructions {
            /**
             * First data byte of associated-token-account instructions. The plain create in
             * createAssociatedTokenAccountInstruction sends empty data rather than the CREATE
             * byte.
             */
            const val CREATE = 0
            const val CREATE_IDEMPOTENT = 1
            const val RECOVER_NESTED = 2
        }
    }

    // ========== Address Derivation ==========

    /**
     * Get the associated token address for an owner and mint.
     */
    fun getAssociatedTokenAddress(
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaAddress {
        // Seed order is owner, token program, mint. Changing that order, or passing a different
        // tokenProgramId, yields a different address, so Token-2022 accounts must be derived with
        // TOKEN_2022_PROGRAM_ID. The bump from the pair is discarded.
        val (address, _) = SolanaAddress.findProgramAddress(
            seeds = listOf(
                owner.toBytes(),
                tokenProgramId.toBytes(),
                mint.toBytes()
            ),
            programId = ASSOCIATED_TOKEN_PROGRAM_ID
        )
        return address
    }

    /**
     * Get the associated token address with bump seed.
     */
    fun getAssociatedTokenAddressWithBump(
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): Pair<SolanaAddress, Int> {
        // Uses the same seeds in the same order as getAssociatedTokenAddress, so the address in
        // the pair matches that method's result for the same arguments; the Int is the bump
        // returned by findProgramAddress.
        return SolanaAddress.findProgramAddress(
            seeds = listOf(
                owner.toBytes(),
                tokenProgramId.toBytes(),
                mint.toBytes()
            ),
            programId = ASSOCIATED_TOKEN_PROGRAM_ID
        )
    }

    // ========== ATA Instructions ==========

    /**
     * Create Associated Token Account instruction.
     *
     * @param payer Fee payer (signer, writable)
     * @param associatedToken ATA address to create (writable)
     * @param owner Token account owner
     * @param mint Token mint
     * @param tokenProgramId Token program (default: TOKEN_PROGRAM_ID)
     */
    fun createAssociatedTokenAccountInstruction(
        payer: SolanaAddress,
        associatedToken: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Account order is positional and identical to the idempotent variant. The payer funds the
        // new account, so it signs and is writable; owner, mint and both programs are only read.
        val accounts = listOf(
            AccountMeta.signerWritable(payer),
            AccountMeta.writable(associatedToken),
            AccountMeta.readonly(owner),
            AccountMeta.readonly(mint),
            AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),
            AccountMeta.readonly(tokenProgramId)
        )

        // The plain create instruction is sent with empty data
        val data = ByteArray(0)

        // Addressed to the associated token account program, not the token program. tokenProgramId
        // appears only as the last account.
        return SolanaInstruction(ASSOCIATED_TOKEN_PROGRAM_ID, accounts, data)
    }

    /**
     * Create Associated Token Account idempotent instruction.
     * Will not fail if the account already exists.
     */
    fun createAssociatedTokenAccountIdempotentInstruction(
        payer: SolanaAddress,
        associatedToken: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The same six accounts in the same order as the plain create; only the data differs.
        val accounts = listOf(
            AccountMeta.signerWritable(payer),
            AccountMeta.writable(associatedToken),
            AccountMeta.readonly(owner),
            AccountMeta.readonly(mint),
            AccountMeta.readonly(SolanaAddress.SYSTEM_PROGRAM),
            AccountMeta.readonly(tokenProgramId)
        )

        // A single byte 1 selects the idempotent variant, which succeeds when the account already
        // exists.
        val data = byteArrayOf(AtaInstructions.CREATE_IDEMPOTENT.toByte())

        return SolanaInstruction(ASSOCIATED_TOKEN_PROGRAM_ID, accounts, data)
    }

    /**
     * Create ATA instruction for an owner + mint, deriving the ATA address.
     */
    fun createAssociatedTokenAccount(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Derives the address with the same tokenProgramId that is then passed as an account,
        // keeping the address and the program consistent.
        val ata = getAssociatedTokenAddress(owner, mint, tokenProgramId)
        return createAssociatedTokenAccountInstruction(payer, ata, owner, mint, tokenProgramId)
    }

    /**
     * Create idempotent ATA instruction for an owner + mint, deriving the ATA address.
     */
    fun createAssociatedTokenAccountIdempotent(
        payer: SolanaAddress,
        owner: SolanaAddress,
        mint: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Same derivation as createAssociatedTokenAccount; only the final builder differs.
        val ata = getAssociatedTokenAddress(owner, mint, tokenProgramId)
        return createAssociatedTokenAccountIdempotentInstruction(payer, ata, owner, mint, tokenProgramId)
    }

    // ========== Token Instructions ==========

    /**
     * Initialize a new mint.
     */
    fun initializeMint(
        mint: SolanaAddress,
        decimals: Int,
        mintAuthority: SolanaAddress,
        freezeAuthority: SolanaAddress? = null,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Only the mint is listed, because the INITIALIZE_MINT_2 code written below takes no rent
        // sysvar account.
        val accounts = listOf(
            AccountMeta.writable(mint)
        )

        // Layout is the code byte, the decimals byte, the 32-byte mint authority, then a one-byte
        // option tag. The 32-byte freeze authority follows only when present, for a total of 35 or
        // 67 bytes.
        val outputStream = java.io.ByteArrayOutputStream()
        outputStream.write(Instructions.INITIALIZE_MINT_2)
        // write(Int) keeps only the low 8 bits, so decimals must be in 0 to 255 (256 would be
        // written as 0).
        outputStream.write(decimals)
        outputStream.write(mintAuthority.toBytes())
        if (freezeAuthority != null) {
            outputStream.write(1)
            outputStream.write(freezeAuthority.toBytes())
        } else {
            outputStream.write(0)
        }

        return SolanaInstruction(programId, accounts, outputStream.toByteArray())
    }

    /**
     * Initialize a new token account.
     */
    fun initializeAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Four accounts in fixed order. This first INITIALIZE_ACCOUNT form takes the owner as an
        // account rather than in the data, and it also expects the rent sysvar.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(mint),
            AccountMeta.readonly(owner),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RENT)
        )

        // A single code byte; everything else the program needs comes from the accounts.
        val data = byteArrayOf(Instructions.INITIALIZE_ACCOUNT.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Initialize a new token account with the owner passed in the instruction data (no rent sysvar).
     */
    fun initializeAccount3(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Unlike initializeAccount, only the account and the mint are listed: the owner moves into
        // the data and no rent sysvar is passed.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(mint)
        )

        // 33 bytes: the code byte followed by the 32-byte owner key. Byte order has no effect here
        // because no multi-byte number is written.
        val data = ByteBuffer.allocate(33)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.INITIALIZE_ACCOUNT_3.toByte())
            .put(owner.toBytes())
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Transfer tokens.
     */
    fun transfer(
        source: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Source and destination are writable because both balances change; the owner must sign.
        val accounts = listOf(
            AccountMeta.writable(source),
            AccountMeta.writable(destination),
            AccountMeta.signerReadonly(owner)
        )

        // 9 bytes: code 3, then the amount as a little-endian u64. For example, amount 1000 gives
        // 03 E8 03 00 00 00 00 00 00.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.TRANSFER.toByte())
            .putLong(amount)
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Transfer tokens with decimals check.
     */
    fun transferChecked(
        source: SolanaAddress,
        mint: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The mint sits between source and destination so the program can check decimals against
        // it; swapping positions changes which account is read as which.
        val accounts = listOf(
            AccountMeta.writable(source),
            AccountMeta.readonly(mint),
            AccountMeta.writable(destination),
            AccountMeta.signerReadonly(owner)
        )

        // 10 bytes: the code, the 8-byte little-endian amount, then decimals cut to one byte. The
        // program rejects the instruction when that byte differs from the mint's decimals.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.TRANSFER_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Approve a delegate to spend tokens.
     */
    fun approve(
        account: SolanaAddress,
        delegate: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The delegate is only recorded, so it is read-only and does not sign; the owner signs.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(delegate),
            AccountMeta.signerReadonly(owner)
        )

        // Same 9-byte layout as transfer, with the APPROVE code.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.APPROVE.toByte())
            .putLong(amount)
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Approve with decimals check.
     */
    fun approveChecked(
        account: SolanaAddress,
        mint: SolanaAddress,
        delegate: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Order is account, mint, delegate, owner, with the mint inserted second for the decimals
        // check.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(mint),
            AccountMeta.readonly(delegate),
            AccountMeta.signerReadonly(owner)
        )

        // Same 10-byte layout as transferChecked, with the APPROVE_CHECKED code.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.APPROVE_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Revoke delegate's authority.
     */
    fun revoke(
        account: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Carries no amount: the owner's signature alone clears whatever delegate the account has.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.signerReadonly(owner)
        )

        val data = byteArrayOf(Instructions.REVOKE.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Set authority on a mint or token account.
     */
    fun setAuthority(
        account: SolanaAddress,
        currentAuthority: SolanaAddress,
        authorityType: AuthorityType,
        newAuthority: SolanaAddress?,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Only the current authority signs; the same builder serves mints and token accounts,
        // distinguished by authorityType.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.signerReadonly(currentAuthority)
        )

        // Layout is the code, the authority-type byte and a one-byte option tag, then the 32-byte
        // new authority only when present: 35 bytes to set an authority, 3 bytes to remove one.
        val outputStream = java.io.ByteArrayOutputStream()
        outputStream.write(Instructions.SET_AUTHORITY)
        outputStream.write(authorityType.value)
        // Passing null writes tag 0, which removes that authority instead of replacing it.
        if (newAuthority != null) {
            outputStream.write(1)
            outputStream.write(newAuthority.toBytes())
        } else {
            outputStream.write(0)
        }

        return SolanaInstruction(programId, accounts, outputStream.toByteArray())
    }

    /**
     * Mint new tokens.
     */
    fun mintTo(
        mint: SolanaAddress,
        destination: SolanaAddress,
        authority: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The mint is writable because minting raises its supply; the authority must sign.
        val accounts = listOf(
            AccountMeta.writable(mint),
            AccountMeta.writable(destination),
            AccountMeta.signerReadonly(authority)
        )

        // Same 9-byte layout as transfer, with the MINT_TO code.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.MINT_TO.toByte())
            .putLong(amount)
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Mint with decimals check.
     */
    fun mintToChecked(
        mint: SolanaAddress,
        destination: SolanaAddress,
        authority: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Same accounts as mintTo. No extra account is needed for the decimals check because the
        // mint is already first.
        val accounts = listOf(
            AccountMeta.writable(mint),
            AccountMeta.writable(destination),
            AccountMeta.signerReadonly(authority)
        )

        // Same 10-byte layout as transferChecked, with the MINT_TO_CHECKED code.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.MINT_TO_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Burn tokens.
     */
    fun burn(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The mint is writable because burning lowers its supply; the owner signs.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.writable(mint),
            AccountMeta.signerReadonly(owner)
        )

        // Same 9-byte layout as transfer, with the BURN code.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.BURN.toByte())
            .putLong(amount)
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Burn with decimals check.
     */
    fun burnChecked(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Same accounts as burn, which already include the mint needed for the decimals check.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.writable(mint),
            AccountMeta.signerReadonly(owner)
        )

        // Same 10-byte layout as transferChecked, with the BURN_CHECKED code.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.BURN_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Close a token account.
     */
    fun closeAccount(
        account: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The destination receives the closed account's lamports, so it is writable.
        // createUnwrapSolTransaction passes the owner as both destination and signer.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.writable(destination),
            AccountMeta.signerReadonly(owner)
        )

        // A single code byte with no amount.
        val data = byteArrayOf(Instructions.CLOSE_ACCOUNT.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Sync native SOL wrapped token account.
     */
    fun syncNative(
        account: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Only the account is passed. The program sets a wrapped SOL account's token amount from
        // its lamport balance, so this must follow any SOL sent to it.
        val accounts = listOf(
            AccountMeta.writable(account)
        )

        val data = byteArrayOf(Instructions.SYNC_NATIVE.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Freeze a token account.
     */
    fun freezeAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        authority: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // The authority must sign; the mint is read so the program can compare the authority with
        // the mint's freeze authority.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(mint),
            AccountMeta.signerReadonly(authority)
        )

        // A single code byte.
        val data = byteArrayOf(Instructions.FREEZE_ACCOUNT.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Thaw a frozen token account.
     */
    fun thawAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        authority: SolanaAddress,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Mirrors freezeAccount: same accounts in the same order, different code.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.readonly(mint),
            AccountMeta.signerReadonly(authority)
        )

        // A single code byte.
        val data = byteArrayOf(Instructions.THAW_ACCOUNT.toByte())

        return SolanaInstruction(programId, accounts, data)
    }

    // ========== Account Parsing ==========

    /**
     * Parse token account data.
     * Optional fields are stored with a 4-byte tag followed by the value.
     */
    fun parseTokenAccount(data: ByteArray): ParsedTokenAccount? {
        // Shorter data yields null. Longer data is accepted, and only the first 165 bytes are
        // read, so anything after them is ignored.
        if (data.size < TOKEN_ACCOUNT_SIZE) return null

        // The little-endian view is used only for the three u64 fields; keys are copied straight
        // from the array.
        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

        // Arguments follow the fixed layout: mint 0-32, owner 32-64, amount 64-72, delegate tag
        // 72-76 and key 76-108, and state 108. Then come the native tag 109-113 and value 113-121,
        // the delegated amount 121-129, and the close-authority tag 129-133 and key 133-165. Each
        // u64 goes through its unsigned text, so eight 0xFF bytes become 18446744073709551615
        // instead of -1.
        return ParsedTokenAccount(
            SolanaAddress.fromBytes(data.copyOfRange(0, 32)),
            SolanaAddress.fromBytes(data.copyOfRange(32, 64)),
            BigInteger(java.lang.Long.toUnsignedString(buffer.getLong(64))),
            if ((data[72].toInt() and 0xFF) == 1) {
                // Only the first byte of the 4-byte tag is compared with 1; any other value yields
                // null.
                SolanaAddress.fromBytes(data.copyOfRange(76, 108))
            } else null,
            TokenAccountState.fromValue(data[108].toInt() and 0xFF),
            (data[109].toInt() and 0xFF) == 1,
            if ((data[109].toInt() and 0xFF) == 1) {
                // The native tag byte is read twice: once as the Boolean argument and once to
                // decide whether the u64 at 113 is present.
                BigInteger(java.lang.Long.toUnsignedString(buffer.getLong(113)))
            } else null,
            BigInteger(java.lang.Long.toUnsignedString(buffer.getLong(121))),
            if ((data[129].toInt() and 0xFF) == 1) {
                // The close-authority key fills the last 32 bytes, ending exactly at
                // TOKEN_ACCOUNT_SIZE.
                SolanaAddress.fromBytes(data.copyOfRange(133, 165))
            } else null
        )
    }

    /**
     * Parse mint data.
     * Optional fields are stored with a 4-byte tag followed by the value.
     */
    fun parseMint(data: ByteArray): ParsedMint? {
        // Same length rule as parseTokenAccount, applied to the 82-byte mint layout.
        if (data.size < MINT_SIZE) return null

        val buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

        // Layout: mint-authority tag 0-4 and key 4-36, supply 36-44, decimals 44, initialized flag
        // 45, freeze-authority tag 46-50 and key 50-82. The initialized flag accepts any nonzero
        // byte, while the option tags must equal exactly 1.
        return ParsedMint(
            mintAuthority = if ((data[0].toInt() and 0xFF) == 1) {
                // Only the first byte of the 4-byte tag is compared with 1.
                SolanaAddress.fromBytes(data.copyOfRange(4, 36))
            } else null,
            supply = BigInteger(java.lang.Long.toUnsignedString(buffer.getLong(36))),
            decimals = data[44].toInt() and 0xFF,
            isInitialized = data[45].toInt() != 0,
            freezeAuthority = if ((data[46].toInt() and 0xFF) == 1) {
                // The freeze-authority key ends exactly at MINT_SIZE.
                SolanaAddress.fromBytes(data.copyOfRange(50, 82))
            } else null
        )
    }

    // ========== RPC Helpers ==========

    /**
     * Get all token accounts owned by an address.
     */
    suspend fun getTokenAccounts(
        owner: SolanaAddress
    ): List<TokenAccount> {
        // Passes the RPC result through unchanged, with no filtering by mint or program.
        return rpcClient.getTokenAccountsByOwner(owner)
    }

    /**
     * Get token balance for an owner and mint.
     */
    suspend fun getBalance(
        owner: SolanaAddress,
        mint: SolanaAddress
    ): TokenBalance? {
        // First get the ATA
        val ata = getAssociatedTokenAddress(owner, mint)

        // A missing account returns null; network, server and cancellation errors propagate.
        if (rpcClient.getAccountInfo(ata) == null) return null
        // Reached only after getAccountInfo found the account, so the balance call costs a second
        // round trip. The address is derived with the default TOKEN_PROGRAM_ID.
        return rpcClient.getTokenAccountBalance(ata)
    }

    /**
     * Check if associated token account exists.
     */
    suspend fun ataExists(
        owner: SolanaAddress,
        mint: SolanaAddress
    ): Boolean {
        // Derives the address with the default TOKEN_PROGRAM_ID.
        val ata = getAssociatedTokenAddress(owner, mint)
        // Any non-null account info counts as existing; its owner and contents are not inspected.
        return rpcClient.getAccountInfo(ata) != null
    }

    // ========== Utility Functions ==========

    /**
     * Create ATA and transfer transaction.
     */
    suspend fun createTransferTransaction(
        from: SolanaAddress,
        to: SolanaAddress,
        mint: SolanaAddress,
        amount: Long,
        decimals: Int
    ): SolanaTransaction {
        // Both addresses use the default TOKEN_PROGRAM_ID. The source address is derived but not
        // checked for existence.
        val fromAta = getAssociatedTokenAddress(from, mint)
        val toAta = getAssociatedTokenAddress(to, mint)

        // Order matters: when a create instruction is added, it must come before the transfer so
        // the destination exists when the transfer runs.
        val instructions = mutableListOf<SolanaInstruction>()

        // Create destination ATA if needed
        if (!ataExists(to, mint)) {
            // from pays for the destination account. The idempotent form keeps the transaction
            // valid even if the account appears between this check and execution.
            instructions.add(createAssociatedTokenAccountIdempotent(from, to, mint))
        }

        // Transfer tokens
        instructions.add(transferChecked(fromAta, mint, toAta, from, amount, decimals))

        // The blockhash is fetched after the existence check and after the instruction list is
        // built; the returned transaction must be signed and sent before that blockhash expires.
        val blockhash = rpcClient.getLatestBlockhash()

        // from is passed alongside the instructions and the blockhash string.
        return SolanaTransaction.create(instructions, from, blockhash.blockhash)
    }

    /**
     * Create wrap SOL transaction (transfer SOL to wrapped SOL account).
     */
    suspend fun createWrapSolTransaction(
        owner: SolanaAddress,
        amount: Long
    ): SolanaTransaction {
        // The wrapped SOL address is derived from NATIVE_MINT with the default TOKEN_PROGRAM_ID.
        val wrappedSolAta = getAssociatedTokenAddress(owner, NATIVE_MINT)

        // Order is the optional create, the SystemProgram transfer into the account, then
        // syncNative. syncNative must run last so the token amount includes the newly sent
        // lamports.
        val instructions = mutableListOf<SolanaInstruction>()

        // Create wrapped SOL ATA if needed
        if (!ataExists(owner, NATIVE_MINT)) {
            // owner is both the payer and the owner of the new account.
            instructions.add(createAssociatedTokenAccountIdempotent(owner, owner, NATIVE_MINT))
        }

        // Transfer SOL to wrapped SOL account
        instructions.add(SystemProgram.transfer(owner, wrappedSolAta, amount))

        // Sync native
        instructions.add(syncNative(wrappedSolAta))

        // Fetched only after all instructions are in the list.
        val blockhash = rpcClient.getLatestBlockhash()

        return SolanaTransaction.create(instructions, owner, blockhash.blockhash)
    }

    /**
     * Create unwrap SOL transaction (close wrapped SOL account back to SOL).
     */
    suspend fun createUnwrapSolTransaction(
        owner: SolanaAddress
    ): SolanaTransaction {
        // Uses the same derivation as createWrapSolTransaction, so both helpers address the same
        // account.
        val wrappedSolAta = getAssociatedTokenAddress(owner, NATIVE_MINT)

        // The only instruction closes the wrapped SOL account, with owner as both destination and
        // signer. The destination receives all of the account's lamports, wrapped amount and rent
        // included.
        val instructions = listOf(
            closeAccount(wrappedSolAta, owner, owner)
        )

        // Fetched only after the instruction list is built.
        val blockhash = rpcClient.getLatestBlockhash()

        return SolanaTransaction.create(instructions, owner, blockhash.blockhash)
    }

    /**
     * Recover nested associated token account.
     */
    fun recoverNestedInstruction(
        nestedToken: SolanaAddress,
        nestedMint: SolanaAddress,
        destinationToken: SolanaAddress,
        ownerToken: SolanaAddress,
        ownerMint: SolanaAddress,
        owner: SolanaAddress,
        tokenProgramId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Positional order is nested account, nested mint, destination, owner's token account,
        // owner's mint, owner, then token program. The owner must sign and is writable.
        val accounts = listOf(
            AccountMeta.writable(nestedToken),
            AccountMeta.readonly(nestedMint),
            AccountMeta.writable(destinationToken),
            AccountMeta.readonly(ownerToken),
            AccountMeta.readonly(ownerMint),
            AccountMeta.signerWritable(owner),
            AccountMeta.readonly(tokenProgramId)
        )

        // A single byte 2 selects recover-nested; the instruction goes to the associated token
        // account program.
        val data = byteArrayOf(AtaInstructions.RECOVER_NESTED.toByte())

        return SolanaInstruction(ASSOCIATED_TOKEN_PROGRAM_ID, accounts, data)
    }

    /**
     * Transfer tokens from an account owned by a multisig, with each signer added as a signer account.
     */
    fun transferWithMultisig(
        source: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        signers: List<SolanaAddress>,
        amount: Long,
        programId: SolanaAddress = TOKEN_PROGRAM_ID
    ): SolanaInstruction {
        // Same 9-byte layout as transfer.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instructions.TRANSFER.toByte())
            .putLong(amount)
            .array()

        // Here owner is the multisig account, listed read-only and not as a signer; the signing
        // members follow it.
        val accounts = mutableListOf(
            AccountMeta.writable(source),
            AccountMeta.writable(destination),
            AccountMeta.readonly(owner)
        )

        // Add each signer
        for (signer in signers) {
            // Signers keep their list order, and an empty list adds no signer accounts at all.
            accounts.add(AccountMeta.signerReadonly(signer))
        }

        return SolanaInstruction(programId, accounts, data)
    }

    /**
     * Convert UI amount to token amount (smallest unit).
     */
    fun toBaseUnits(uiAmount: Double, decimals: Int): Long {
        // BigDecimal.valueOf uses Double's shortest decimal text, so 0.1 stays 0.1 rather than its
        // binary expansion. For example, 1.2345678 with 6 decimals gives 1234567.8, floored to
        // 1234567. FLOOR rounds toward negative infinity, and a negative decimals makes pow throw
        // ArithmeticException.
        val multiplier = BigDecimal.TEN.pow(decimals)
        return BigDecimal.valueOf(uiAmount).multiply(multiplier).setScale(0, RoundingMode.FLOOR).toLong()
    }

    /**
     * Convert UI amount given as text to token amount (smallest unit).
     */
    fun toBaseUnits(uiAmount: String, decimals: Int): Long {
        // Parsing text avoids any detour through double; text that is not a number throws
        // NumberFormatException. For example, "2.5" with 9 decimals gives 2500000000.
        val multiplier = BigDecimal.TEN.pow(decimals)
        return BigDecimal(uiAmount).multiply(multiplier).setScale(0, RoundingMode.FLOOR).toLong()
    }

    /**
     * Convert token amount to UI amount.
     */
    fun toUiAmount(baseUnits: Long, decimals: Int): Double {
        val divisor = BigDecimal.TEN.pow(decimals)
        return BigDecimal.valueOf(baseUnits).divide(divisor, decimals, RoundingMode.FLOOR).toDouble()
    }

    /**
     * Format token amount with proper decimals.
     */
    fun formatAmount(baseUnits: Long, decimals: Int, maxDecimals: Int = decimals): String {
        val divisor = BigDecimal.TEN.pow(decimals)
        // A maxDecimals above decimals is clamped down to decimals. For example, 1234567 with 6
        // decimals and maxDecimals 2 is floored to 1.23.
        val uiAmount = BigDecimal.valueOf(baseUnits).divide(divisor, maxDecimals.coerceAtMost(decimals), RoundingMode.FLOOR)
        // stripTrailingZeros drops padding, so 1000000 with 6 decimals prints "1". toPlainString
        // undoes the exponent form that stripping can create, so 10000000 with 0 decimals prints
        // "10000000" rather than 1E+7.
        return uiAmount.stripTrailingZeros().toPlainString()
    }
}
