/*
 * Carries an error message; toString labels it Error, not ErrorState.
 */
package app.viewmodel.coroutines

import wallet.market.data.ComposeStateUtil

data class ErrorState(
    val message: String,
) : ComposeStateUtil() {

    override fun toString(): String = "Error(message=$message)"
}
