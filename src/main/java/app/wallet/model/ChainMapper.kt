package app.wallet.model

import com.welbetra.wallet.domain.model.Network

/** The display model of a chain, found by its chain id. */
object ChainMapper {
    val ETH_MAINNET = Network.ETHEREUM.chainId

    /** Name, symbol and testnet flag come from Network; an unknown id is shown by its number. */
    fun fromChainId(chainId: Int): NetworkUiModel {
        val network = Network.fromChainId(chainId)
        return NetworkUiModel(chainId, network?.displayName ?: chainId.toString(), network?.symbol ?: "", null, "", "", network?.isTestnet ?: false, true, 0)
    }
}
