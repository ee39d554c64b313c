package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * System Program for Solana: handles account creation, transfers, and allocation.
 * 
 * ## Instructions
 * 
 * - **CreateAccount**: Create a new account
 * - **Transfer**: Transfer lamports between accounts
 * - **TransferWithSeed**: Transfer lamports using seed-derived address
 * - **AllocateWithSeed**: Allocate space for seed-derived account
 * - **Assign**: Assign owner to an account
 * - **CreateAccountWithSeed**: Create account at seed-derived address
 * - **InitializeNonceAccount**: Initialize durable nonce account
 * - **AdvanceNonceAccount**: Get next nonce value
 * - **WithdrawNonceAccount**: Withdraw from nonce account
 * - **AuthorizeNonceAccount**: Change nonce authority
 */
object SystemProgram {
    
    // ==================== Program ID ====================
    
    /** System Program ID */
    val PROGRAM_ID = SolanaAddress.SYSTEM_PROGRAM
    
    // ==================== Instruction Types ====================
    
    object Instruction {
        /** 0: Create a new account */
        const val CREATE_ACCOUNT = 0
        
        /** 1: Assign an account to a program */
        const val ASSIGN = 1
        
        /** 2: Transfer SOL */
        const val TRANSFER = 2
        
        /** 3: Create account with seed */
        const val CREATE_ACCOUNT_WITH_SEED = 3
        
        /** 4: Advance nonce account */
        const val ADVANCE_NONCE_ACCOUNT = 4
        
        /** 5: Withdraw from nonce account */
        const val WITHDRAW_NONCE_ACCOUNT = 5
        
        /** 6: Initialize nonce account */
        const val INITIALIZE_NONCE_ACCOUNT = 6
        
        /** 7: Authorize nonce account */
        const val AUTHORIZE_NONCE_ACCOUNT = 7
        
        /** 8: Allocate account data */
        const val ALLOCATE = 8
        
        /** 9: Allocate with seed */
        const val ALLOCATE_WITH_SEED = 9
        
        /** 10: Assign with seed */
        const val ASSIGN_WITH_SEED = 10
        
        /** 11: Transfer with seed */
        const val TRANSFER_WITH_SEED = 11
        
        /** 12: Upgrade nonce account */
        const val UPGRADE_NONCE_ACCOUNT = 12
    }
    
    // ==================== Instruction Builders ====================
    
    /**
     * Creates instruction to create a new account.
     * 
     * @param from Funding account (must be signer and writable)
     * @param newAccount New account (must be signer and writable)
     * @param lamports Amount of lamports to transfer
     * @param space Number of bytes to allocate
     * @param owner Program to assign as owner
     * @return SolanaInstruction
     */
    fun createAccount(
        from: SolanaAddress,
        newAccount: SolanaAddress,
        lamports: Long,
        space: Long,
        owner: SolanaAddress,
    ): SolanaInstruction {
        // Layout is a 4-byte little-endian instruction index, then lamports and space as 8-byte
        // little-endian values, then the 32-byte owner: 4 + 8 + 8 + 32 = 52. If owner.toBytes()
        // returned more than 32 bytes, put would throw BufferOverflowException.
        val instructionData = ByteBuffer.allocate(52) // 4 + 8 + 8 + 32
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.CREATE_ACCOUNT)
            .putLong(lamports)
            .putLong(space)
            .put(owner.toBytes())
            .array()
        
        // The program reads accounts by position, so the funder must come first. Both are signers
        // here. In createAccountWithSeed, by contrast, the new account does not sign.
        val accounts = listOf(
            AccountMeta.signerWritable(from),
            AccountMeta.signerWritable(newAccount),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to transfer SOL.
     * 
     * @param from Source account (must be signer and writable)
     * @param to Destination account (must be writable)
     * @param lamports Amount of lamports to transfer
     * @return SolanaInstruction
     */
    fun transfer(
        from: SolanaAddress,
        to: SolanaAddress,
        lamports: Long,
    ): SolanaInstruction {
        // Index 2 followed by the 8 lamport bytes: 4 + 8 = 12.
        val instructionData = ByteBuffer.allocate(12) // 4 + 8
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.TRANSFER)
            .putLong(lamports)
            .array()
        
        // Only the source signs. The destination is writable so its balance can change, but it
        // needs no signature.
        val accounts = listOf(
            AccountMeta.signerWritable(from),
            AccountMeta.writable(to),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to allocate account data.
     * 
     * @param account Account to allocate (must be signer)
     * @param space Number of bytes to allocate
     * @return SolanaInstruction
     */
    fun allocate(
        account: SolanaAddress,
        space: Long,
    ): SolanaInstruction {
        val instructionData = ByteBuffer.allocate(12) // 4 + 8
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.ALLOCATE)
            .putLong(space)
            .array()
        
        // The account signs itself here. Unlike allocateWithSeed, there is no base key to sign on
        // its behalf.
        val accounts = listOf(
            AccountMeta.signerWritable(account),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to allocate with seed.
     * 
     * @param account Account at seed-derived address
     * @param base Base account (must be signer)
     * @param seed Seed string
     * @param space Number of bytes to allocate
     * @param owner Program to assign as owner
     * @return SolanaInstruction
     */
    fun allocateWithSeed(
        account: SolanaAddress,
        base: SolanaAddress,
        seed: String,
        space: Long,
        owner: SolanaAddress,
    ): SolanaInstruction {
        // The length prefix counts UTF-8 bytes, not characters. For example, seed "é" is one
        // character but writes a prefix of 2.
        val seedBytes = seed.toByteArray(Charsets.UTF_8)
        // A stream is used because the seed makes the total length variable. Field order is fixed
        // by the program: with seed "stake" the data is 4 + 32 + 8 + 5 + 8 + 32 = 89 bytes.
        val instructionData = ByteArrayOutputStream().apply {
            // Instruction type (4 bytes)
            write(intToLeBytes(Instruction.ALLOCATE_WITH_SEED))
            // Base address (32 bytes)
            write(base.toBytes())
            // Seed length and data (8 + len bytes)
            write(longToLeBytes(seedBytes.size.toLong()))
            write(seedBytes)
            // Space (8 bytes)
            write(longToLeBytes(space))
            // Owner (32 bytes)
            write(owner.toBytes())
        }.toByteArray()
        
        // The seed-derived account does not sign, so it is only writable. The base signs in its
        // place.
        val accounts = listOf(
            AccountMeta.writable(account),
            AccountMeta.signerReadonly(base),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to assign account to program.
     * 
     * @param account Account to assign (must be signer)
     * @param owner Program to assign as owner
     * @return SolanaInstruction
     */
    fun assign(
        account: SolanaAddress,
        owner: SolanaAddress,
    ): SolanaInstruction {
        // Index 1 plus the 32-byte owner gives 4 + 32 = 36. The account itself signs to authorize
        // the owner change.
        val instructionData = ByteBuffer.allocate(36) // 4 + 32
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.ASSIGN)
            .put(owner.toBytes())
            .array()
        
        val accounts = listOf(
            AccountMeta.signerWritable(account),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to transfer with seed.
     * 
     * @param from Source account at seed-derived address
     * @param fromBase Base account (must be signer)
     * @param seed Seed string
     * @param fromOwner Program that owns the source account
     * @param to Destination account
     * @param lamports Amount of lamports to transfer
     * @return SolanaInstruction
     */
    fun transferWithSeed(
        from: SolanaAddress,
        fromBase: SolanaAddress,
        seed: String,
        fromOwner: SolanaAddress,
        to: SolanaAddress,
        lamports: Long,
    ): SolanaInstruction {
        val seedBytes = seed.toByteArray(Charsets.UTF_8)
        // Here lamports come before the seed, unlike the other seed builders. The base address is
        // absent from the data because it is passed as the second account. Seed "abc" gives 4 + 8
        // + 8 + 3 + 32 = 55 bytes.
        val instructionData = ByteArrayOutputStream().apply {
            // Instruction type (4 bytes)
            write(intToLeBytes(Instruction.TRANSFER_WITH_SEED))
            // Lamports (8 bytes)
            write(longToLeBytes(lamports))
            // Seed length and data
            write(longToLeBytes(seedBytes.size.toLong()))
            write(seedBytes)
            // From owner (32 bytes)
            write(fromOwner.toBytes())
        }.toByteArray()
        
        // Order is positional: the derived source, then the signing base, then the destination.
        val accounts = listOf(
            AccountMeta.writable(from),
            AccountMeta.signerReadonly(fromBase),
            AccountMeta.writable(to),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to create account with seed.
     * 
     * @param from Funding account
     * @param newAccount New account at seed-derived address
     * @param base Base account (must be signer)
     * @param seed Seed string
     * @param lamports Amount of lamports to transfer
     * @param space Number of bytes to allocate
     * @param owner Program to assign as owner
     * @return SolanaInstruction
     */
    fun createAccountWithSeed(
        from: SolanaAddress,
        newAccount: SolanaAddress,
        base: SolanaAddress,
        seed: String,
        lamports: Long,
        space: Long,
        owner: SolanaAddress,
    ): SolanaInstruction {
        val seedBytes = seed.toByteArray(Charsets.UTF_8)
        // Seed "stake" gives 4 + 32 + 8 + 5 + 8 + 8 + 32 = 97 bytes. Lamports precede space, as in
        // createAccount.
        val instructionData = ByteArrayOutputStream().apply {
            // Instruction type (4 bytes)
            write(intToLeBytes(Instruction.CREATE_ACCOUNT_WITH_SEED))
            // Base address (32 bytes)
            write(base.toBytes())
            // Seed length and data
            write(longToLeBytes(seedBytes.size.toLong()))
            write(seedBytes)
            // Lamports (8 bytes)
            write(longToLeBytes(lamports))
            // Space (8 bytes)
            write(longToLeBytes(space))
            // Owner (32 bytes)
            write(owner.toBytes())
        }.toByteArray()
        
        // The list is mutable because base may be appended below. from signs as payer, while
        // newAccount is derived and only needs to be writable.
        val accounts = mutableListOf(
            AccountMeta.signerWritable(from),
            AccountMeta.writable(newAccount),
        )
        
        // Base is only needed if not from
        if (base != from) {
            // When base equals from, that key already signs at position 0. The list then stays at
            // two entries instead of repeating it.
            accounts.add(AccountMeta.signerReadonly(base))
        }
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to initialize nonce account.
     * 
     * @param nonceAccount Nonce account to initialize
     * @param authority Authority that can manage the nonce
     * @return SolanaInstruction
     */
    fun initializeNonceAccount(
        nonceAccount: SolanaAddress,
        authority: SolanaAddress,
    ): SolanaInstruction {
        val instructionData = ByteBuffer.allocate(36) // 4 + 32
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.INITIALIZE_NONCE_ACCOUNT)
            .put(authority.toBytes())
            .array()
        
        // No signer is listed, because the authority travels in the data rather than as an
        // account. The two sysvars must follow the nonce account in this order.
        val accounts = listOf(
            AccountMeta.writable(nonceAccount),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RECENT_BLOCKHASHES),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RENT),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to advance nonce account.
     * 
     * @param nonceAccount Nonce account
     * @param authority Authorized signer
     * @return SolanaInstruction
     */
    fun advanceNonceAccount(
        nonceAccount: SolanaAddress,
        authority: SolanaAddress,
    ): SolanaInstruction {
        // There is no payload, only the 4-byte index.
        val instructionData = ByteBuffer.allocate(4)
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.ADVANCE_NONCE_ACCOUNT)
            .array()
        
        // The authority must sign and comes last, after the recent-blockhashes sysvar.
        val accounts = listOf(
            AccountMeta.writable(nonceAccount),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RECENT_BLOCKHASHES),
            AccountMeta.signerReadonly(authority),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to withdraw from nonce account.
     * 
     * @param nonceAccount Nonce account
     * @param authority Authorized signer
     * @param to Destination account
     * @param lamports Amount of lamports to withdraw
     * @return SolanaInstruction
     */
    fun withdrawNonceAccount(
        nonceAccount: SolanaAddress,
        authority: SolanaAddress,
        to: SolanaAddress,
        lamports: Long,
    ): SolanaInstruction {
        val instructionData = ByteBuffer.allocate(12) // 4 + 8
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.WITHDRAW_NONCE_ACCOUNT)
            .putLong(lamports)
            .array()
        
        // Five accounts sit in fixed positions. The authority is last and is the only signer. The
        // nonce account is debited without signing itself.
        val accounts = listOf(
            AccountMeta.writable(nonceAccount),
            AccountMeta.writable(to),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RECENT_BLOCKHASHES),
            AccountMeta.readonly(SolanaAddress.SYSVAR_RENT),
            AccountMeta.signerReadonly(authority),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    /**
     * Creates instruction to authorize new nonce authority.
     * 
     * @param nonceAccount Nonce account
     * @param authority Current authority
     * @param newAuthority New authority
     * @return SolanaInstruction
     */
    fun authorizeNonceAccount(
        nonceAccount: SolanaAddress,
        authority: SolanaAddress,
        newAuthority: SolanaAddress,
    ): SolanaInstruction {
        // The new authority travels in the data and does not sign. Only the current authority
        // signs.
        val instructionData = ByteBuffer.allocate(36) // 4 + 32
            .order(ByteOrder.LITTLE_ENDIAN)
            .putInt(Instruction.AUTHORIZE_NONCE_ACCOUNT)
            .put(newAuthority.toBytes())
            .array()
        
        val accounts = listOf(
            AccountMeta.writable(nonceAccount),
            AccountMeta.signerReadonly(authority),
        )
        
        return SolanaInstruction(PROGRAM_ID, accounts, instructionData)
    }
    
    // ==================== Helper Functions ====================
    
    private fun intToLeBytes(value: Int): ByteArray {
        // Emits the same little-endian encoding as the ByteBuffer builders above. It serves
        // ByteArrayOutputStream, where the total size is not known up front.
        return java.nio.ByteBuffer.allocate(4)
            .order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putInt(value)
            .array()
    }
    
    private fun longToLeBytes(value: Long): ByteArray {
        // This is the 8-byte counterpart, used for lamports, space and seed lengths.
        return java.nio.ByteBuffer.allocate(8)
            .order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .putLong(value)
            .array()
    }
}
