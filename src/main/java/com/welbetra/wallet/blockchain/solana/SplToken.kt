package com.welbetra.wallet.blockchain.solana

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
