/*
 * Declares the Room database type that hands out the wallet, token and transaction DAOs.
 */
package com.welbetra.wallet.di

import androidx.room.RoomDatabase
import app.data.transaction.TokenDao
import app.data.transaction.TransactionDao
import app.data.transaction.WalletDao

abstract class WalletDatabase: RoomDatabase() {
    abstract fun walletDao(): WalletDao
    abstract fun tokenDao(): TokenDao
    abstract fun transactionDao(): TransactionDao
}
