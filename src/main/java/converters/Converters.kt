package converters

import com.welbetra.wallet.data.model.TransactionStatus
import com.welbetra.wallet.data.model.TransactionType

/** Room type converters of the database: enums are stored by constant name. */
class Converters {
    companion object {
        @JvmStatic
        fun toTransactionStatus(value: String): TransactionStatus = TransactionStatus.valueOf(value)

        @JvmStatic
        fun toTransactionType(value: String): TransactionType = TransactionType.valueOf(value)
    }
}
