package com.welbetra.wallet.core.wallet

/**
 * BIP44/BIP32 derivation path representation.
 * 
 * Standard BIP44 path structure:
 * m / purpose' / coin_type' / account' / change / address_index
 * 
 * Examples:
 * - Ethereum: m/44'/60'/0'/0/0
 * - Tron:     m/44'/195'/0'/0/0
 * - Bitcoin:  m/44'/0'/0'/0/0
 */
data class Bip44Path(
    val components: List<PathComponent>
) {
    companion object {
        /**
         * BIP32 marks hardened indices by adding 2^31 = 2147483648, so 44' is 2147483692.
         */
        const val HARDENED_OFFSET = 0x80000000L  // 2^31
        
        // Standard coin types (SLIP-0044)
        const val COIN_TYPE_BITCOIN = 0
        const val COIN_TYPE_ETHEREUM = 60
        const val COIN_TYPE_TRON = 195
        const val COIN_TYPE_SOLANA = 501
        
        /**
         * Create the master node path (m).
         */
        fun master(): Bip44Path = Bip44Path(emptyList())
        
        /**
         * Create a standard BIP44 path for a blockchain.
         * 
         * @param blockchain Target blockchain
         * @param account Account index (default 0)
         * @param addressIndex Address index (default 0)
         */
        fun forBlockchain(
            blockchain: Blockchain,
            account: Int = 0,
            addressIndex: Int = 0
        ): Bip44Path {
            return when (blockchain) {
                Blockchain.ETHEREUM -> ethereum(account, addressIndex)
                Blockchain.TRON -> tron(account, addressIndex)
                // Solana paths have four components, all hardened, with the address index in the
                // fourth slot. For them, isValidBip44 is false and `change` returns the address
                // index.
                Blockchain.SOLANA -> solanaWithIndex(account, addressIndex)
            }
        }
        
        /**
         * Create Ethereum path: m/44'/60'/account'/0/addressIndex
         */
        fun ethereum(
            account: Int = 0,
            addressIndex: Int = 0
        ): Bip44Path {
            // The change level is fixed at 0, so only external-chain paths come from here.
            return Bip44Path(listOf(
                PathComponent(44, isHardened = true),
                PathComponent(COIN_TYPE_ETHEREUM, isHardened = true),
                PathComponent(account, isHardened = true),
                PathComponent(0, isHardened = false),  // change = 0 (external)
                PathComponent(addressIndex, isHardened = false)
            ))
        }
        
        /**
         * Create Tron path: m/44'/195'/account'/0/addressIndex
         */
        fun tron(
            account: Int = 0,
            addressIndex: Int = 0
        ): Bip44Path {
            return Bip44Path(listOf(
                PathComponent(44, isHardened = true),
                PathComponent(COIN_TYPE_TRON, isHardened = true),
                PathComponent(account, isHardened = true),
                PathComponent(0, isHardened = false),
                PathComponent(addressIndex, isHardened = false)
            ))
        }
        
        /**
         * Create Solana path: m/44'/501'/account'/0'
         */
        fun solana(account: Int = 0): Bip44Path {
            // Same result as solanaWithIndex(account, 0).
            return Bip44Path(listOf(
                PathComponent(44, isHardened = true),
                PathComponent(COIN_TYPE_SOLANA, isHardened = true),
                PathComponent(account, isHardened = true),
                PathComponent(0, isHardened = true)
            ))
        }
        
        /**
         * Create Solana path with address index: m/44'/501'/account'/addressIndex'
         */
        fun solanaWithIndex(
            account: Int = 0,
            addressIndex: Int = 0
        ): Bip44Path {
            return Bip44Path(listOf(
                PathComponent(44, isHardened = true),
                PathComponent(COIN_TYPE_SOLANA, isHardened = true),
                PathComponent(account, isHardened = true),
                PathComponent(addressIndex, isHardened = true)
            ))
        }
        
        /**
         * Parse a path string like "m/44'/60'/0'/0/0".
         */
        fun parse(pathString: String): Bip44Path {
            val trimmed = pathString.trim()
            
            // Remove "m/" or "M/" prefix if present
            val withoutPrefix = when {
                // Only a lowercase bare "m" is accepted. A bare "M" falls through and fails as an
                // invalid component.
                trimmed == "m" -> return master()
                trimmed.startsWith("m/") -> trimmed.substring(2)
                trimmed.startsWith("M/") -> trimmed.substring(2)
                else -> trimmed
            }
            
            // Both "" and "m/" yield the master path.
            if (withoutPrefix.isEmpty()) {
                return master()
            }
            
            // A trailing or doubled slash produces an empty component, which parseComponent
            // rejects.
            val components = withoutPrefix.split("/").map { component ->
                parseComponent(component)
            }
            
            return Bip44Path(components)
        }
        
        private fun parseComponent(component: String): PathComponent {
            val trimmed = component.trim()
            require(trimmed.isNotEmpty()) { "Empty path component" }
            
            // Check for hardened marker: ' or h or H
            val isHardened = trimmed.endsWith("'") || trimmed.endsWith("h") || trimmed.endsWith("H")
            // Exactly one marker is stripped: "44'" and "44h" both give 44, while "44''" fails to
            // parse.
            val numberPart = if (isHardened) {
                trimmed.dropLast(1)
            } else {
                trimmed
            }
            
            // Numbers beyond the Int range also come back null and are reported as invalid.
            val index = numberPart.toIntOrNull()
                ?: throw IllegalArgumentException("Invalid path component: $component")
            
            // Validate bounds
            require(index >= 0) { "Path index must be non-negative: $index" }
            require(index < HARDENED_OFFSET) { "Path index too large: $index (max: ${HARDENED_OFFSET - 1})" }
            
            return PathComponent(index, isHardened)
        }
    }
    
    /**
     * Get the depth of this path (number of components).
     */
    val depth: Int get() = components.size
    
    /**
     * Get the purpose field (first component).
     */
    val purpose: PathComponent? get() = components.getOrNull(0)
    
    /**
     * Get the coin type field (second component).
     */
    val coinType: PathComponent? get() = components.getOrNull(1)
    
    /**
     * Get the account field (third component).
     */
    val account: PathComponent? get() = components.getOrNull(2)
    
    /**
     * Get the change field (fourth component).
     */
    val change: PathComponent? get() = components.getOrNull(3)
    
    /**
     * Get the address index field (fifth component).
     */
    val addressIndex: PathComponent? get() = components.getOrNull(4)
    
    /**
     * Check if this is a valid BIP44 path (5 components).
     */
    val isValidBip44: Boolean get() = components.size == 5
    
    /**
     * Convert to array of derivation indices.
     */
    fun toIndices(): IntArray {
        // Indices are kept in path order, from the first level below m down to the last component.
        return components.map { 
            it.toDerivationIndex()
        }.toIntArray()
    }
    
    /**
     * Create a child path by adding a component.
     */
    fun child(index: Int, isHardened: Boolean = false): Bip44Path {
        // Returns a new path and leaves this one unchanged. Unlike parse, the index is taken
        // without a range check.
        return Bip44Path(components + PathComponent(index, isHardened))
    }
    
    /**
     * Create a hardened child path.
     */
    fun hardenedChild(index: Int): Bip44Path = child(index, isHardened = true)
    
    /**
     * Create a normal (non-hardened) child path.
     */
    fun normalChild(index: Int): Bip44Path = child(index, isHardened = false)
    
    /**
     * Get the parent path (remove last component).
     */
    fun parent(): Bip44Path? {
        // The master path has no parent.
        if (components.isEmpty()) return null
        return Bip44Path(components.dropLast(1))
    }
    
    /**
     * Hardened components are always printed with "'", so "44h" parses and prints as "44'". Master
     * prints as "m/", which parse maps back to master.
     */
    override fun toString(): String {
        return "m/" + components.joinToString("/") { component ->
            if (component.isHardened) {
                "${component.index}'"
            } else {
                "${component.index}"
            }
        }
    }
}
