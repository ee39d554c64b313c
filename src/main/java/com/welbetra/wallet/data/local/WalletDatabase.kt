/*
 * Abstract database type whose tables, open helper and converter map come from
 * WalletDatabase_Impl.
 */
package com.welbetra.wallet.data.local

import m1.b0_2

abstract class WalletDatabase : b0_2() {
}
