package com.welbetra.wallet.blockchain.ethereum

import java.math.BigInteger

/**
 * 以太坊供应量、ETH2质押、销毁手续费及提款总额
 */
data class Eth2Supply(
    val ethSupply: BigInteger,
    val eth2Staking: BigInteger,
    val burntFees: BigInteger,
    val withdrawalTotal: BigInteger,
)
