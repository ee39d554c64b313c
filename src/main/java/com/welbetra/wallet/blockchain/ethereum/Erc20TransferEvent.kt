package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * ERC20 代币转账事件
 */
data class Erc20TransferEvent(
    val contractAddress: String,    //合约地址,ERC20 代币地址
    val from: String,                //发送地址
    val to: String,                  //接收地址
    val amount: BigInteger,            //金额
    val blockNumber: Long,              //块号
    val transactionHash: String,      //交易hash
    val logIndex: Long                  //日志index
) {
    fun isIncoming(address: String): Boolean {
        // Whole-address match that ignores letter case, so checksum and lowercase forms match.
        return this.to.equals(address, ignoreCase = true)
    }

    fun isOutgoing(address: String): Boolean {
        // A transfer from an address to itself is both incoming and outgoing.
        return this.from.equals(address, ignoreCase = true)
    }
}
