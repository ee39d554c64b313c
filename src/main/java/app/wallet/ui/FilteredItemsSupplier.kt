/*
 * Builds the list a screen shows by reading a query state and a source UI state, then filtering
 * the matching list again on each call. The query is either an ActivityFilter, which is matched
 * against transaction types, or a search string, which is matched against names and symbols.
 */
package app.wallet.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.viewmodel.coroutines.HomeUiState
import app.viewmodel.coroutines.NetworksState
import app.viewmodel.coroutines.ReceiveUiState
import app.viewmodel.coroutines.TransactionUiState
import app.wallet.model.TransactionType2

// kind picks the source list: 0 transactions by activity filter, 1 receive networks, 2 tokens, else networks
class FilteredItemsSupplier(
    val kind: Int,
    val query: MutableState<Any>,
    val sourceState: State<Any>
) : () -> List<*> {
    /**
     * Both states are cast to the types that kind expects, so a state or query of the wrong type
     * throws ClassCastException.
     */
    override fun invoke(): List<*> = when (kind) {
        0 -> run {
            val transactions = (sourceState.value as TransactionUiState).transactions
            when (query.value as ActivityFilter) {
                // ALL returns the source list itself without filtering it.
                ActivityFilter.ALL -> transactions
                ActivityFilter.SENT -> transactions.filter { it.type == TransactionType2.SEND }
                ActivityFilter.RECEIVED -> transactions.filter { it.type == TransactionType2.RECEIVE }
                ActivityFilter.SWAP -> transactions.filter { it.type == TransactionType2.SWAP }
                // CONTRACT keeps both contract interactions and approvals.
                ActivityFilter.CONTRACT -> transactions.filter {
                    it.type == TransactionType2.CONTRACT_INTERACTION || it.type == TransactionType2.APPROVAL
                }
            }
        }
        1 -> run {
            val networks = (sourceState.value as ReceiveUiState).availableNetworks
            val searchQuery = query.value as String
            // A blank query, including one made only of spaces, returns the source list
            // unfiltered. Matching is case-sensitive, so "btc" does not match the symbol "BTC".
            if (searchQuery.isBlank()) networks
            else networks.filter { it.name.contains(searchQuery) || it.symbol.contains(searchQuery) }
        }
        2 -> run {
            val tokens = (sourceState.value as HomeUiState).tokens
            val searchQuery = query.value as String
            if (searchQuery.isBlank()) tokens
            else tokens.filter { it.name.contains(searchQuery) || it.symbol.contains(searchQuery) }
        }
        else -> run {
            val networks = (sourceState.value as NetworksState).networks
            val searchQuery = query.value as String
            if (searchQuery.isBlank()) networks
            else networks.filter { it.name.contains(searchQuery) || it.symbol.contains(searchQuery) }
        }
    }
}
