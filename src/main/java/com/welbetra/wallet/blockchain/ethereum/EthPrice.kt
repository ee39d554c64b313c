package com.welbetra.wallet.blockchain.ethereum

import java.math.BigDecimal

/**
 * 行情，当前以太坊价格
 */
data class EthPrice(
    val ethBtc: BigDecimal,          //当前以太坊-比特币价格
    val ethBtcTimestamp: Long,       //时间戳以太坊-比特币价格
    val ethUsd: BigDecimal,          //当前以太坊 USD 价格
    val ethUsdTimestamp: Long       //时间戳以太坊 USD 价格
)
