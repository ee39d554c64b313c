package app.sync

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.worker.BalanceUpdateWorker
import androidx.work.ListenableWorker.Result.Retry as RetryResult
import androidx.work.ListenableWorker.Result as SyncSuccess

/**
 * Фоновая задача синхронизации балансов.
 */
class BalanceUpdateLambda(
    private val worker: BalanceUpdateWorker
) {
    suspend operator fun invoke(): Any {
        return try {
            // Получаем текущий кошелёк
            val wallet = worker.walletRepository.refreshAll() ?: return SyncSuccess.success()
            
            // Находим TRON аккаунт
            val tronAccount = wallet.accounts.find { it.network.chainId == Network.TRON.chainId }
                ?: return SyncSuccess.success()
            
            // Получаем старый баланс
            val oldBalance = worker.balanceCacheManager.loadCached()
                ?.tokens?.find { it.symbol == "TRX" && it.networkChainId == Network.TRON.chainId }
                ?.balance?.let { java.math.BigDecimal(it) }
                ?: java.math.BigDecimal.ZERO
            
            // Получаем новый баланс через TronRpcClient
            val accountInfo = worker.tronRpcClient.getAccount(tronAccount.address)
            val balanceSun = accountInfo.balanceSun
            // Converts sun to TRX with six decimals, truncating: 1,500,000 sun gives 1.500000.
            val newBalance = java.math.BigDecimal(balanceSun.toBigInteger())
                .divide(java.math.BigDecimal("1000000"), 6, java.math.RoundingMode.DOWN)
            
            // Если баланс увеличился - показываем уведомление
            if (newBalance > oldBalance) {
                // The cache is also written after a drop, so the next rise is measured from the
                // latest known value.
                val diff = newBalance.subtract(oldBalance)
                BalanceUpdateWorker.showBalanceNotification(worker, diff, newBalance)
                // Runs after the notification, so if that throws the cache stays unchanged and a
                // retry can notify again.
                BalanceUpdateWorker.updateCachedTrxBalance(worker, newBalance)
            } else if (newBalance < oldBalance) {
                BalanceUpdateWorker.updateCachedTrxBalance(worker, newBalance)
            }
            
            SyncSuccess.success()
        } catch (e: Exception) {
            // Any exception from refresh, RPC or notification asks for a retry.
            RetryResult()
        }
    }
}
