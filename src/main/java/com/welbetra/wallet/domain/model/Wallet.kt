package com.welbetra.wallet.domain.model

/**
 * Wallet domain model
 * Contains the core wallet information and a list of accounts across multiple networks.
 *
 * @property id Unique identifier for the wallet
 * @property name Name of the wallet
 * @property accounts List of accounts associated with this wallet
 * @property createdAt Timestamp when the wallet was created
 * @property isBackedUp Whether the wallet has been backed up
 */
data class Wallet(
    val id: String,
    val name: String,
    val accounts: List<Account>,
    val createdAt: Long,
    val isBackedUp: Boolean = false
) {
    /**
     * Gets all accounts for a specific network type
     */
    fun getAccountsForNetwork(network: Network): List<Account> {
        // Comparison uses Network equality, so an empty list comes back when no account is on that
        // network.
        return accounts.filter { it.network == network }
    }

    /**
     * Gets the default account for a network type, falling back to the first account on that network
     */
    fun getDefaultAccount(network: Network): Account? {
        // An account flagged isDefault wins; otherwise the first account on the network in list
        // order. Null only when the wallet has no account on that network.
        return accounts.find { it.network == network && it.isDefault }
            ?: accounts.find { it.network == network }
    }

    /**
     * Gets all unique network types in this wallet
     */
    fun getNetworks(): Set<Network> {
        // Converting to a set collapses several accounts on one network into a single entry.
        return accounts.map { it.network }.toSet()
    }

    /**
     * Gets the total number of accounts in this wallet
     */
    fun getTotalAccounts(): Int = accounts.size

    companion object {
        /**
         * New wallets always start with the current time as createdAt and are never marked as
         * backed up.
         */
        fun create(
            id: String,
            name: String,
            accounts: List<Account>
        ) = Wallet(
            id = id,
            name = name,
            accounts = accounts,
            createdAt = System.currentTimeMillis(),
            isBackedUp = false
        )
    }
}
