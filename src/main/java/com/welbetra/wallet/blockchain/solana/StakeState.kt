package com.welbetra.wallet.blockchain.solana

/**
 * Состояние стейк-аккаунта.
 */
enum class StakeState {
    ACTIVE,
    INACTIVE,
    ACTIVATING,
    DEACTIVATING;

    companion object {
        /**
         * Преобразует строку в StakeState.
         *
         * @param value Строковое значение состояния ("active", "inactive", etc.)
         * @return Соответствующий StakeState
         */
        fun fromString(value: String): StakeState {
            // Matching ignores case. Any unrecognized value falls back to INACTIVE instead of
            // throwing, so no state string causes an exception.
            return when (value.lowercase()) {
                "active" -> ACTIVE
                "inactive" -> INACTIVE
                "activating" -> ACTIVATING
                "deactivating" -> DEACTIVATING
                else -> INACTIVE
            }
        }
    }
}
