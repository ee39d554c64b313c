/*
 * Wraps three fixed one-argument functions, chosen by an integer kind: a token key builder joining
 * contract address and chain ID, one that returns null, and one that returns 30.
 */
package app.ui.send

import app.wallet.model.TokenUiModel

class PairKeyMapperLambda private constructor(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            // Address 0xabc on chain 1 gives "0xabc_1", the same key format the token list uses.
            0 -> (p as TokenUiModel).let { "${it.contractAddress}_${it.networkChainId}" }
            1 -> null
            else -> {
                (p as Number).toInt()
                // A non-Number argument makes the cast throw ClassCastException, and every number
                // gives 30.
                30
            }
        }
    }

    companion object {
        val keyInstance: Function1<Any?, Any?> = PairKeyMapperLambda(0)
        val nullInstance: Function1<Any?, Any?> = PairKeyMapperLambda(1)
        val limitInstance: Function1<Any?, Any?> = PairKeyMapperLambda(2)
    }
}
