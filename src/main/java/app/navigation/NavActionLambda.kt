/*
 * Turns two-argument navigation callbacks into NavHostController route calls. Kinds 0 and 1 read
 * the pair as a token id and an index for the token detail route. Any other kind reads it as a
 * transaction hash and a success flag for the send result route.
 */
package app.navigation

import androidx.navigation.NavHostController
import kotlin.jvm.internal.Lambda

class NavActionLambda(
    val navController: NavHostController,
    val kind: Int
) : Lambda<Unit>(2), Function2<Any?, Any?, Unit> {

    fun navigateToTokenDetail(index: Int, tokenId: String) {
        navController.navigate("token_detail/$tokenId/$index")
    }

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            // The arguments arrive as (tokenId, index), but the route puts the id first, so
            // ("abc", 3) navigates to token_detail/abc/3.
            0 -> navigateToTokenDetail((second as Number).toInt(), first as String)
            1 -> navigateToTokenDetail((second as Number).toInt(), first as String)
            else -> {
                val txHash = first as String
                val success = second as Boolean
                // Navigating to send_result/abc/true applies navigateSend (kind 4), which pops
                // back to send inclusively through popUpToSend (kind 3).
                navController.navigate(
                    "send_result/$txHash/$success",
                    NavConfigLambda.navigateSend
                )
            }
        }
    }
}
