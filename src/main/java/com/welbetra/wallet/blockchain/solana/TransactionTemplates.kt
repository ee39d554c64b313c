/*
 * Builds signed Solana transactions for common wallet actions, with one suspend call for each.
 * Every template uses the signing key pair's public key as fee payer and parses other addresses
 * from Base58. It then calls the builder in a fixed order: fee payer, a recent blockhash from the
 * given RPC client, the instructions, and buildAndSign with that same key pair.
 */
package com.welbetra.wallet.blockchain.solana

import com.welbetra.wallet.core.crypto.Ed25519KeyPair

/**
 * Шаблоны транзакций для типовых операций
 */
object TransactionTemplates {
    
    /**
     * Быстрый SOL transfer
     */
    suspend fun solTransfer(
        rpcClient: SolanaRpcClient,
        from: Ed25519KeyPair,
        to: String,
        lamports: Long
    ): SolanaTransaction {
        val fromAddr = SolanaAddress.fromPublicKey(from.publicKey)
        // Addresses are parsed before the builder is created, so a rejected string stops the call
        // before any blockhash request.
        val toAddr = SolanaAddress.fromBase58(to)
        
        // The sender is the fee payer and the only key pair given to buildAndSign.
        return SolanaTransactionBuilder(rpcClient)
            .setFeePayer(fromAddr)
            .fetchRecentBlockhash()
            .addSolTransfer(fromAddr, toAddr, lamports)
            .buildAndSign(from)
    }
    
    /**
     * Быстрый Token transfer
     */
    suspend fun tokenTransfer(
        rpcClient: SolanaRpcClient,
        from: Ed25519KeyPair,
        to: String,
        mint: String,
        amount: Long,
        decimals: Int
    ): SolanaTransaction {
        val fromAddr = SolanaAddress.fromPublicKey(from.publicKey)
        val toAddr = SolanaAddress.fromBase58(to)
        val mintAddr = SolanaAddress.fromBase58(mint)
        
        // The transfer gets the two wallet addresses and the mint, not token-account addresses,
        // and passes amount and decimals on unchanged.
        return SolanaTransactionBuilder(rpcClient)
            .setFeePayer(fromAddr)
            .fetchRecentBlockhash()
            .addFullTokenTransfer(fromAddr, toAddr, mintAddr, amount, decimals)
            .buildAndSign(from)
    }
    
    /**
     * Close token account
     */
    suspend fun closeTokenAccount(
        rpcClient: SolanaRpcClient,
        owner: Ed25519KeyPair,
        tokenAccount: String
    ): SolanaTransaction {
        val ownerAddr = SolanaAddress.fromPublicKey(owner.publicKey)
        val accountAddr = SolanaAddress.fromBase58(tokenAccount)
        
        // ownerAddr fills both address arguments after the account being closed, and the owner
        // also pays the fee.
        return SolanaTransactionBuilder(rpcClient)
            .setFeePayer(ownerAddr)
            .fetchRecentBlockhash()
            .addCloseTokenAccount(accountAddr, ownerAddr, ownerAddr)
            .buildAndSign(owner)
    }
    
    /**
     * High priority транзакция (быстрая оплата)
     */
    suspend fun withPriorityFee(
        rpcClient: SolanaRpcClient,
        feePayer: Ed25519KeyPair,
        instructions: List<com.welbetra.wallet.blockchain.solana.SolanaInstruction>,
        priorityFeeMicroLamports: Long,
        computeUnits: Int = 200000
    ): SolanaTransaction {
        val payerAddr = SolanaAddress.fromPublicKey(feePayer.publicKey)
        
        // The compute limit (200000 unless given) and the priority fee are set before the caller's
        // instructions are added.
        return SolanaTransactionBuilder(rpcClient)
            .setFeePayer(payerAddr)
            .fetchRecentBlockhash()
            .setComputeUnitLimit(computeUnits)
            .setPriorityFee(priorityFeeMicroLamports)
            .addInstructions(instructions)
            .buildAndSign(feePayer)
    }
}
