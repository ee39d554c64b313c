package app.wallet.model

/**
 * The primary constructor stores shortAddress unchecked, and copy() keeps it unchanged even when
 * address changes.
 */
data class WalletInfo(
    val id: String,
    val name: String,
    val address: String,
    val shortAddress: String,
    val isBackedUp: Boolean,
    val createdAt: Long
) {
    // Derives the short form from the first 6 and last 4 characters of the address
    constructor(
        id: String,
        name: String,
        address: String,
        isBackedUp: Boolean,
        createdAt: Long
    ) : this(id, name, address, "${address.take(6)}...${address.takeLast(4)}", isBackedUp, createdAt)

    /** The same wallet shown for another account's address, with the short form derived again. */
    fun withAddress(address: String) = WalletInfo(id, name, address, isBackedUp, createdAt)
}
