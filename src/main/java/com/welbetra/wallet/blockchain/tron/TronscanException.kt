/*
 * Exception subclass carrying a message and an optional underlying cause.
 */
package com.welbetra.wallet.blockchain.tron

class TronscanException(message: String, cause: Throwable? = null) : Exception(message, cause)
