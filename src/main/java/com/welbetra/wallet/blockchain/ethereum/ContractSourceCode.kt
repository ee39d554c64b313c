/*
 * Holds a contract's source text together with its compiler settings, constructor arguments,
 * licence and proxy details as one immutable value with structural equality.
 */
package com.welbetra.wallet.blockchain.ethereum

data class ContractSourceCode(
    val sourceCode: String,
    val contractName: String,
    val compilerVersion: String,
    val optimizationUsed: Boolean,
    val runs: Int,
    val constructorArguments: String,
    val evmVersion: String,
    val library: String,
    val licenseType: String,
    val proxy: Boolean,
    val implementation: String,
    val swarmSource: String
)
