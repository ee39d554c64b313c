package com.welbetra.wallet.domain.model

/**
 * Represents a wallet account for a specific network
 */
data class Account(
    val id: String,
    val address: String,
    val network: Network,
    val name: String? = null,
    val derivationPath: String,
    val isDefault: Boolean = false
) {
    /**
     * Returns a display-friendly name for the account
     */
    val displayName: String
        get() = name ?: shortAddress
    
    /**
     * Returns a shortened version of the address for display
     */
    val shortAddress: String
        get() = if (address.length > 12) {
            "${address.take(6)}...${address.takeLast(4)}"
        } else {
            // Addresses of 12 characters or fewer are shown whole.
            address
        }
    
    companion object {
        /**
         * Generates default derivation path for a network and account index
         */
        fun getDefaultDerivationPath(network: Network, accountIndex: Int = 0): String {
            return when (network) {
                Network.ETHEREUM -> "m/44'/60'/0'/0/$accountIndex"
                // Solana puts the account index at the hardened third level. The other networks
                // keep it at the last, unhardened level.
                Network.SOLANA -> "m/44'/501'/$accountIndex'/0'"  
                // All three TRON networks share one path, so one index derives the same key on
                // each.
                Network.TRON, Network.TRON_NILE, Network.TRON_SHASTA -> "m/44'/195'/0'/0/$accountIndex"
            }
        }
    }
}
