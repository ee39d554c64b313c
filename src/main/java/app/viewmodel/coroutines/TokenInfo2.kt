/*
 * Carries a token's name, symbol and decimal count. toString labels it TokenInfo, not TokenInfo2.
 */
package app.viewmodel.coroutines

/**
 * Информация о токене
 */
data class TokenInfo2(
    val name: String,
    val symbol: String,
    val decimals: Int
) {
    override fun toString(): String = "TokenInfo(name=$name, symbol=$symbol, decimals=$decimals)"
}
