/*
 * Reports whether the wallet database holds at least one wallet.
 */
package app.wallet.repository

class HasWalletsLambda(
    private val walletStore: WalletRepositoryImpl
) {
    suspend operator fun invoke(): Boolean {
        return walletStore.walletDao.countWallets() > 0
    }
}
