/*
 * Acts as a single Function1 class that stands in for several unrelated lambdas chosen by kind,
 * with shared instances held in the companion object. Kind 0 turns an
 * AnimatedContentTransitionScope into a 300 ms fade-in paired with a 300 ms fade-out. Kinds 2 to 5
 * map an integer to an offset, and kinds 7 and 9 build stable list keys. Every other kind returns
 * null.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionUiModel

class TransitionFactory(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                    (p1 as AnimatedContentTransitionScope<*>).run {
                        fadeIn(
                            animationSpec = tween(
                                durationMillis = 300
                            )
                        ) togetherWith fadeOut(
                            animationSpec = tween(
                                durationMillis = 300
                            )
                        )
                    }
            }
            // The input is cast to Number, so these kinds must receive a numeric argument; offset
            // then picks the result by kind.
            2, 3, 4, 5 -> offset((p1 as Number).toInt())
            7 -> {
                    (p1 as TransactionUiModel).hash
            }
            // Joining contract address and chain id keeps the same contract on two networks as
            // distinct keys, so contract A on chain 1 gives A_1.
            9 -> {
                    (p1 as TokenUiModel).let {
                        "${it.contractAddress}_${it.networkChainId}"
                    }
            }
            else -> null
        }
    }

    /**
     * Kind 2 always gives -50 and kind 3 always gives 30 whatever i is; kinds 4 and 5 negate the
     * input, so 12 becomes -12.
     */
    private fun offset(i: Int): Int = when (kind) {
        2 -> -50
        3 -> 30
        else -> -i
    }
    /**
     * Kinds 1, 6, 8 and 10 reach the else branch of invoke and return null for any input.
     */
    companion object {
        val fadeTransition = TransitionFactory(kind = 0)
        val variantOne = TransitionFactory(kind = 1)
        val offsetNegative50 = TransitionFactory(kind = 2)
        val offsetThirty = TransitionFactory(kind = 3)
        val offsetNegative = TransitionFactory(kind = 4)
        val offsetNegativeIndex = TransitionFactory(kind = 5)
        val fieldSelector = TransitionFactory(kind = 6)
        val transactionHashKey = TransitionFactory(kind = 7)
        val unusedA = TransitionFactory(kind = 8)
        val tokenKey = TransitionFactory(kind = 9)
        val unusedC = TransitionFactory(kind = 10)
    }
}
