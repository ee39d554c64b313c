/*
 * Builds WalletDatabase with NetworkSeedMigration as a callback and the two DatabaseMigrations,
 * then checks the DAOs on it. One test stores a wallet with two accounts, reads it back through
 * the active-wallet query and lists the seeded network rows. The other test walks a single
 * transaction through its status updates. The database comes from a field initializer, so each
 * test instance gets its own, and close() releases it after every test.
 */
package com.welbetra.wallet.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.welbetra.wallet.data.model.AccountEntity
import com.welbetra.wallet.data.model.TransactionEntity
import com.welbetra.wallet.data.model.TransactionStatus
import com.welbetra.wallet.data.model.WalletEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import wallet.market.data.DatabaseBuilders
import wallet.market.data.DatabaseMigrations
import wallet.market.data.NetworkSeedMigration

/** The wallet database as SingletonProvider builds it: schema, seed, DAOs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WalletDatabaseTest {
    /**
     * A field initializer runs once per test instance, so every test starts on a newly built
     * database object. The callback added here is what fills the networks table that is read
     * below.
     */
    private val db: WalletDatabase = DatabaseBuilders.create(ApplicationProvider.getApplicationContext(), WalletDatabase::class.java, "wallet_database")
        .addCallback(NetworkSeedMigration())
        .addMigrations(DatabaseMigrations.firstMigration, DatabaseMigrations.secondMigration)
        .build()

    @After
    fun close() = db.close()

    @Test
    fun walletWithAccountsIsStoredAndNetworksAreSeeded() = runBlocking {
        val walletDao = db.walletDao()
        val walletId = walletDao.insertWallet(WalletEntity(name = "Main", encryptedMnemonic = "00ff"))
        walletDao.insertAccounts(listOf(
            AccountEntity(walletId = walletId, networkChainId = 1, address = "0xabc", derivationPath = "m/44'/60'/0'/0/0"),
            AccountEntity(walletId = walletId, networkChainId = 728126428, address = "Tabc", derivationPath = "m/44'/195'/0'/0/0"),
        ))

        // The active-wallet query returns the wallet together with its accounts, in insertion
        // order here: 0xabc, then Tabc.
        val active = walletDao.observeActiveWalletWithActiveAccount().first()!!
        assertEquals("Main", active.wallet.name)
        assertEquals(listOf("0xabc", "Tabc"), active.accounts.map { it.address })
        // With one account already stored for this wallet on chain 1, the next account index for
        // that wallet and chain is 1. Note that the wallet id is passed as a string.
        assertEquals(1, walletDao.getNextAccountIndex(walletId.toString(), 1))

        // Reads chain_id straight through the open helper's SQLite handle, bypassing the DAOs, to
        // see exactly which rows the seed wrote.
        val chainIds = db.openHelper.readableDatabase.query("SELECT chain_id FROM networks").use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toSet()
        }
        // Ten networks are expected; comparing as a set makes the row order irrelevant.
        assertEquals(setOf(1, 137, 42161, 10, 56, 43114, 8453, 101, 728126428, 11155111), chainIds)
    }

    @Test
    fun confirmingAPendingTransactionStoresItsBlockAndLeavesThePendingList() = runBlocking {
        val dao = db.transactionDao()
        dao.insert(TransactionEntity(hash = "0xh1", accountId = 1, networkChainId = 1, fromAddress = "0xa", toAddress = "0xb", value = "5", timestamp = 1))
        assertEquals(listOf("0xh1"), dao.observePendingTransactions().first().map { it.hash })

        // The transaction was stored with networkChainId 1, so a status update naming chain 137
        // leaves it unchanged and still PENDING.
        dao.updateStatus("0xh1", TransactionStatus.FAILED, 137)
        assertEquals(TransactionStatus.PENDING, dao.getByHash("0xh1")!!.status)

        // One call sets the status, block number 42, the block hash and gas used "21000". Once the
        // row is CONFIRMED it drops out of the pending flow.
        dao.updateHashWithDetails("0xh1", TransactionStatus.CONFIRMED, 42, "0xblock", "21000", 1)
        val tx = dao.getByHash("0xh1")!!
        assertEquals(TransactionStatus.CONFIRMED, tx.status)
        assertEquals(42L, tx.blockNumber)
        assertEquals("21000", tx.gasUsed)
        assertTrue(dao.observePendingTransactions().first().isEmpty())
    }
}
