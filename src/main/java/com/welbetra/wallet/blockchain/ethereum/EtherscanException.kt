/*
 * IOException for Etherscan API errors whose message property returns only the given text, not the
 * prefixed string passed to the superclass.
 */
package com.welbetra.wallet.blockchain.ethereum

import java.io.IOException

class EtherscanException(override val message: String, val result: String) :
    IOException("Etherscan API Error: $message ($result)")
