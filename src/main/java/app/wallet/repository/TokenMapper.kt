package app.wallet.repository

import com.welbetra.wallet.data.model.TokenEntity
import com.welbetra.wallet.domain.model.Balance
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Token

/** Stored tokens to domain tokens. Unknown chain ids fall back to Ethereum, as in TransactionMapper. */
object TokenMapper {
    fun toToken(entity: TokenEntity, balance: Balance): Token = Token(
        contractAddress = entity.contractAddress,
        symbol = entity.symbol,
        name = entity.name,
        decimals = entity.decimals,
        balance = balance,
        network = Network.fromChainId(entity.networkChainId) ?: Network.ETHEREUM,
        logoUrl = entity.logoUrl,
        isNative = entity.isNative,
    )
}
