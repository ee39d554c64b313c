/*
 * Renders the token picker for the send flow: a search field bound to a query state, then either
 * an empty-state message or a lazy list of tokens. The caller owns both the query and the token
 * list as Compose state, so typing only writes the query, and the list shows whatever the caller
 * supplies. Tapping a token first passes it to the view model's selectToken and then runs
 * onSelected, in that order.
 */
package app.ui.send

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

/**
 * Reading query.value and tokens.value inside the call makes this content recompose whenever
 * either one changes.
 */
class SelectTokenContentLambda(private val query: MutableState<String>, private val tokens: State<List<TokenUiModel>>, private val viewModel: SendViewModel, private val onSelected: () -> Unit) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues), verticalArrangement = Arrangement.Top) {
            // Search bar
            OutlinedTextField(
                value = query.value,
                onValueChange = { s -> query.value = s },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                placeholder = { Text("Search token") },
                leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    if (query.value.isNotEmpty()) {
                        Icon(imageVector = Icons.Default.Clear, contentDescription = null, modifier = Modifier.clickable { query.value = "" })
                    }
                },
                shape = RoundedCornerShape(12.dp),
                singleLine = true
            )
            Spacer(Modifier.height(16.dp))
            // An empty list covers both having no tokens at all and a search with no matches. The
            // hint below is added only when a query is present, so an empty search field shows
            // just the headline.
            if (tokens.value.isEmpty()) {
                Box(modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(text = "No tokens found", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        if (query.value.isNotEmpty()) {
                            Spacer(Modifier.height(8.dp))
                            Text(text = "Try a different search term", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f))
                        }
                    }
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Keys join contract address and chain ID so the same contract on two networks
                    // stays distinct, as in "0xabc_1" and "0xabc_137". Two tokens with the same
                    // pair would make LazyColumn throw on the duplicate key.
                    items(items = tokens.value, key = { "${it.contractAddress}_${it.networkChainId}" }) { token ->
                        TokenSearchItem(token = token, onClick = {
                            viewModel.selectToken(token)
                            onSelected()
                        })
                    }
                }
            }
        }
    }
}
