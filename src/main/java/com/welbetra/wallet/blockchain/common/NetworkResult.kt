package com.welbetra.wallet.blockchain.common

/**
 * The outcome of a network call: its value, or the error it failed with.
 */
sealed class NetworkResult<out T> {
    data class Success<T>(val value: T) : NetworkResult<T>()

    data class Error(val message: String, val cause: Throwable? = null) : NetworkResult<Nothing>() {
        companion object {
            fun fromThrowable(throwable: Throwable): Error =
                Error(throwable.message ?: throwable.javaClass.simpleName, throwable)
        }
    }
}
