/*
 * A no-op callback object that can be used wherever a () -> Unit is required.
 */
package app.wallet.ui

object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
