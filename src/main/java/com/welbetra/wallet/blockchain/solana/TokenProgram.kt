/*
 * Builds Solana Token Program instructions. Each function writes a one-byte tag from Instruction
 * and then its arguments into a data array. It lists the accounts in the order the program reads
 * them and wraps both in a SolanaInstruction for the given programId. Fixed-size payloads go
 * through a ByteBuffer sized to fit, with numbers in little-endian order. Payloads with an
 * optional public key go through a ByteArrayOutputStream, which writes a flag byte and then the
 * key if there is one. No state is shared between calls, so the builders can be called in any
 * order and any number of times.
 */
package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Token Program instructions builder
 */
object TokenProgram {
    
    /**
     * Default programId for every builder. Callers override it per call rather than changing this
     * object.
     */
    val PROGRAM_ID = SolanaAddress.TOKEN_PROGRAM
    /**
     * Alternative programId a caller can pass to any builder. The data layout and account order
     * built here stay the same.
     */
    val TOKEN_2022_PROGRAM_ID = SolanaAddress.TOKEN_2022_PROGRAM
    
    // Account sizes
    const val MINT_ACCOUNT_SIZE = 82
    /**
     * Raw data lengths in bytes, usable when sizing or funding a new account before an initialize
     * instruction. The mint size above belongs with them.
     */
    const val TOKEN_ACCOUNT_SIZE = 165
    const val MULTISIG_ACCOUNT_SIZE = 355
    
    /**
     * Token Program Instruction indices
     */
    object Instruction {
        /**
         * Each value is written as the first data byte and selects the instruction on chain. A
         * wrong number therefore builds a different instruction without any error here.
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
    }
    
    /**
     * Authority types
     */
    enum class AuthorityType(val value: Int) {
        /**
         * value becomes the second data byte of setAuthority, so these numbers must stay aligned
         * with the program's authority kinds.
         */
        MINT_TOKENS(0),
        FREEZE_ACCOUNT(1),
        ACCOUNT_OWNER(2),
        CLOSE_ACCOUNT(3)
    }
    
    /**
     * Initialize mint instruction
     */
    fun initializeMint(
        mint: SolanaAddress,
        decimals: Int,
        mintAuthority: SolanaAddress,
        freezeAuthority: SolanaAddress? = null,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // A stream is used because the length depends on freezeAuthority: tag, decimals, mint
        // authority key, flag, then an optional key. With 32-byte keys that is 67 bytes with a
        // freeze authority and 35 without.
        val data = ByteArrayOutputStream()
        data.write(Instruction.INITIALIZE_MINT)
        // write(Int) keeps only the low 8 bits, so decimals of 256 would be sent as 0. Callers
        // must keep it in 0..255.
        data.write(decimals)
        data.write(mintAuthority.toBytes())
        
        if (freezeAuthority != null) {
            data.write(1) // COption::Some
            data.write(freezeAuthority.toBytes())
        } else {
            data.write(0) // COption::None
        }
        
        // Unlike initializeMint2, the rent sysvar must follow the mint as a second, read-only
        // account.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(mint),
                AccountMeta.readonly(SolanaAddress.SYSVAR_RENT)
            ),
            data = data.toByteArray()
        )
    }
    
    /**
     * Initialize mint 2 instruction (no rent sysvar)
     */
    fun initializeMint2(
        mint: SolanaAddress,
        decimals: Int,
        mintAuthority: SolanaAddress,
        freezeAuthority: SolanaAddress? = null,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        val data = ByteArrayOutputStream()
        // Same payload layout as initializeMint; only the tag and the missing rent sysvar account
        // differ.
        data.write(Instruction.INITIALIZE_MINT_2)
        data.write(decimals)
        data.write(mintAuthority.toBytes())
        
        // The flag byte 1 or 0 tells the program whether a key follows, so it must be written even
        // when no key is given.
        if (freezeAuthority != null) {
            data.write(1)
            data.write(freezeAuthority.toBytes())
        } else {
            data.write(0)
        }
        
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(AccountMeta.writable(mint)),
            data = data.toByteArray()
        )
    }
    
    /**
     * Initialize account instruction
     */
    fun initializeAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // The data is only the tag. The owner is passed as the third account instead, followed by
        // the rent sysvar, and the program reads them by position.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(mint),
                AccountMeta.readonly(owner),
                AccountMeta.readonly(SolanaAddress.SYSVAR_RENT)
            ),
            data = byteArrayOf(Instruction.INITIALIZE_ACCOUNT.toByte())
        )
    }
    
    /**
     * Initialize account 3 instruction (owner in data, no rent sysvar)
     */
    fun initializeAccount3(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // 33 bytes fit the tag plus one 32-byte key. A longer toBytes() result makes put throw
        // BufferOverflowException, and a shorter one leaves trailing zero bytes.
        val data = ByteBuffer.allocate(33)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.INITIALIZE_ACCOUNT_3.toByte())
            .put(owner.toBytes())
            .array()
        
        // Only the token account and mint are listed, since the owner travels in the data.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(mint)
            ),
            data = data
        )
    }
    
    /**
     * Transfer instruction
     */
    fun transfer(
        source: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Nine bytes: the tag, then amount as an 8-byte little-endian value in base units. For
        // example, 1,000,000 is written as 40 42 0F 00 00 00 00 00. A negative Long is written in
        // two's complement, so -1 becomes eight 0xFF bytes.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.TRANSFER.toByte())
            .putLong(amount)
            .array()
        
        // Order is source, destination, owner. Only the owner is marked as a signer, and swapping
        // source and destination would move tokens the other way.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(source),
                AccountMeta.writable(destination),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Transfer checked instruction (includes mint decimals)
     */
    fun transferChecked(
        source: SolanaAddress,
        mint: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Ten bytes: the transfer layout plus a trailing decimals byte. The program compares that
        // byte with the mint, so an amount scaled for the wrong decimals is rejected.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.TRANSFER_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()
        
        // The mint sits between source and destination here, unlike in transfer. The program reads
        // accounts by position, so this order cannot be changed.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(source),
                AccountMeta.readonly(mint),
                AccountMeta.writable(destination),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Approve delegate instruction
     */
    fun approve(
        account: SolanaAddress,
        delegate: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Same nine-byte tag-plus-amount layout as transfer. Here amount is the allowance granted
        // to delegate.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.APPROVE.toByte())
            .putLong(amount)
            .array()
        
        // The delegate only receives permission, so it is read-only and does not sign; the owner
        // signs.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(delegate),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Approve checked instruction
     */
    fun approveChecked(
        account: SolanaAddress,
        mint: SolanaAddress,
        delegate: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // decimals.toByte() also keeps only the low 8 bits, as in the other checked builders, so
        // values above 255 wrap.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.APPROVE_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()
        
        // Order is account, mint, delegate, owner; the mint is inserted second compared with
        // approve.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(mint),
                AccountMeta.readonly(delegate),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Revoke delegate instruction
     */
    fun revoke(
        account: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Tag-only data: the program clears whatever delegate the account holds, so no delegate
        // address is passed.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.signerReadonly(owner)
            ),
            data = byteArrayOf(Instruction.REVOKE.toByte())
        )
    }
    
    /**
     * Set authority instruction
     */
    fun setAuthority(
        account: SolanaAddress,
        currentAuthority: SolanaAddress,
        authorityType: AuthorityType,
        newAuthority: SolanaAddress?,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Layout is tag, authority kind, flag, then an optional key. With a 32-byte key that is 35
        // bytes; without it, 3.
        val data = ByteArrayOutputStream()
        data.write(Instruction.SET_AUTHORITY)
        data.write(authorityType.value)
        
        // Passing null writes only the 0 flag, which asks the program to remove that authority
        // rather than hand it to another key.
        if (newAuthority != null) {
            data.write(1)
            data.write(newAuthority.toBytes())
        } else {
            data.write(0)
        }
        
        // account may be a mint or a token account, depending on which authorityType is being
        // changed.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.signerReadonly(currentAuthority)
            ),
            data = data.toByteArray()
        )
    }
    
    /**
     * Mint to instruction
     */
    fun mintTo(
        mint: SolanaAddress,
        destination: SolanaAddress,
        authority: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // The mint is writable because its supply changes. authority is the mint authority and
        // must sign.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.MINT_TO.toByte())
            .putLong(amount)
            .array()
        
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(mint),
                AccountMeta.writable(destination),
                AccountMeta.signerReadonly(authority)
            ),
            data = data
        )
    }
    
    /**
     * Mint to checked instruction
     */
    fun mintToChecked(
        mint: SolanaAddress,
        destination: SolanaAddress,
        authority: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Mirrors mintTo with the decimals byte appended and the same three accounts in the same
        // order.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.MINT_TO_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()
        
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(mint),
                AccountMeta.writable(destination),
                AccountMeta.signerReadonly(authority)
            ),
            data = data
        )
    }
    
    /**
     * Burn instruction
     */
    fun burn(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Tag plus amount as in transfer. The mint is writable because burning lowers its supply.
        val data = ByteBuffer.allocate(9)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.BURN.toByte())
            .putLong(amount)
            .array()
        
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.writable(mint),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Burn checked instruction
     */
    fun burnChecked(
        account: SolanaAddress,
        mint: SolanaAddress,
        owner: SolanaAddress,
        amount: Long,
        decimals: Int,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Same accounts as burn; only the tag and the trailing decimals byte differ.
        val data = ByteBuffer.allocate(10)
            .order(ByteOrder.LITTLE_ENDIAN)
            .put(Instruction.BURN_CHECKED.toByte())
            .putLong(amount)
            .put(decimals.toByte())
            .array()
        
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.writable(mint),
                AccountMeta.signerReadonly(owner)
            ),
            data = data
        )
    }
    
    /**
     * Close account instruction
     */
    fun closeAccount(
        account: SolanaAddress,
        destination: SolanaAddress,
        owner: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // The closed account's remaining lamports go to destination, which is why it is writable;
        // owner signs.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.writable(destination),
                AccountMeta.signerReadonly(owner)
            ),
            data = byteArrayOf(Instruction.CLOSE_ACCOUNT.toByte())
        )
    }
    
    /**
     * Freeze account instruction
     */
    fun freezeAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        authority: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // authority is the mint's freeze authority. The mint is read-only because only the token
        // account's state changes.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(mint),
                AccountMeta.signerReadonly(authority)
            ),
            data = byteArrayOf(Instruction.FREEZE_ACCOUNT.toByte())
        )
    }
    
    /**
     * Thaw account instruction
     */
    fun thawAccount(
        account: SolanaAddress,
        mint: SolanaAddress,
        authority: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // Inverse of freezeAccount with identical accounts; only the tag differs.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(
                AccountMeta.writable(account),
                AccountMeta.readonly(mint),
                AccountMeta.signerReadonly(authority)
            ),
            data = byteArrayOf(Instruction.THAW_ACCOUNT.toByte())
        )
    }
    
    /**
     * Sync native instruction
     */
    fun syncNative(
        account: SolanaAddress,
        programId: SolanaAddress = PROGRAM_ID
    ): SolanaInstruction {
        // No signer is listed: the instruction only updates the token account's recorded amount to
        // match its lamport balance.
        return SolanaInstruction(
            programId = programId,
            accounts = listOf(AccountMeta.writable(account)),
            data = byteArrayOf(Instruction.SYNC_NATIVE.toByte())
        )
    }
}
