package com.welbetra.wallet.blockchain.tron

import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException

/**
 * Energy & Bandwidth Calculator for TRON Network
 * 
 * Tính toán Energy và Bandwidth cần thiết cho các loại giao dịch khác nhau
 */
@Singleton
class EnergyBandwidth @Inject constructor(
    private val tronRpcClient: TronRpcClient
) {
    
    /**
     * Prices and costs are in SUN, and 1 TRX equals 1,000,000 SUN, as in the divisions below.
     */
    companion object {
        // === Energy Constants ===
        const val DEFAULT_ENERGY_PRICE = 420L  // SUN per Energy unit (default, can be updated from network)
        /**
         * Used only when chain parameters cannot be read.
         */
        const val DEFAULT_BANDWIDTH_PRICE = 1000L  // SUN per Bandwidth unit
        /**
         * Applied with integer division, so the buffer is rounded down.
         */
        const val ENERGY_BUFFER_PERCENTAGE = 10  // 10% buffer for energy estimation
        
        // === TRX Transfer Energy/Bandwidth ===
        const val TRX_TRANSFER_BANDWIDTH = 268L  // Bandwidth for TRX transfer
        const val ACCOUNT_ACTIVATION_BANDWIDTH = 100L  // Extra bandwidth for activating new account
        
        // === Typical TRC-20 Transfer ===
        const val TRC20_TRANSFER_ENERGY_TYPICAL = 29_000L  // Typical energy for TRC-20 transfer
        const val TRC20_APPROVE_ENERGY_TYPICAL = 15_000L  // Typical energy for TRC-20 approve
        
        // === Bandwidth Constants ===
        const val FREE_BANDWIDTH_LIMIT = 1500L  // Free daily bandwidth
        const val BASE_TX_SIZE = 250L  // Base transaction size in bytes
        const val SIGNATURE_SIZE = 67L  // Signature size in bytes
        const val BANDWIDTH_PER_BYTE = 1L  // 1 Bandwidth per byte
        const val MEMO_BANDWIDTH_PER_BYTE = 1L
        
        // === Staking Constants ===
        const val MIN_STAKE_AMOUNT = 1_000_000L  // Minimum 1 TRX (in SUN)
        const val UNSTAKE_WAITING_PERIOD_DAYS = 14  // 14 days to reclaim staked TRX
    }
    
    /**
     * Result of energy/bandwidth estimation
     */
    data class ResourceEstimation(
        val bandwidthRequired: Long,
        val energyRequired: Long,
        val bandwidthAvailable: Long,
        val energyAvailable: Long,
        /** Cost in SUN for bandwidth if account doesn't have enough */
        val bandwidthCostSun: Long,
        /** Cost in SUN for energy if account doesn't have enough */
        val energyCostSun: Long,
        /** Total cost in SUN */
        val totalCostSun: Long,
        /** Total cost in TRX */
        val totalCostTrx: Double,
        val hasSufficientBandwidth: Boolean,
        val hasSufficientEnergy: Boolean,
        val needsAccountActivation: Boolean
    ) {
        /**
         * Resources are sufficient only when both bandwidth and energy are sufficient.
         */
        fun hasSufficientResources(): Boolean = hasSufficientBandwidth && hasSufficientEnergy
        
        /**
         * Six decimals is one SUN of precision. The decimal separator follows the default locale.
         */
        val formattedCost: String get() = "%.6f TRX".format(totalCostTrx)
    }
    
    /**
     * Staking calculation result
     */
    data class StakingCalculation(
        val trxAmount: Long,  // in SUN
        val resourceType: String,  // "BANDWIDTH" or "ENERGY"
        val estimatedResource: Long,
        val currentNetworkRatio: Double,
        val totalNetworkWeight: Long,
        val totalNetworkResource: Long
    )
    
    /**
     * Estimate resources needed for TRX transfer
     * 
     * @param fromAddress Sender address
     * @param toAddress Recipient address
     * @param isNewAccount Whether the recipient is a new account (needs activation)
     * @param memoBytes Size of memo in bytes
     */
    fun estimateTrxTransfer(
        fromAddress: String,
        toAddress: String,
        isNewAccount: Boolean = false,
        memoBytes: Int = 0
    ): ResourceEstimation {
        val account = tronRpcClient.getAccountResource(fromAddress)
        
        // Get current bandwidth price from chain (dynamic)
        val chainParams = try { tronRpcClient.getChainParameters() } catch (e: Exception) { null }
        val bandwidthPrice = chainParams?.getBandwidthPrice() ?: DEFAULT_BANDWIDTH_PRICE
        
        // Calculate bandwidth required
        var bandwidthRequired = TRX_TRANSFER_BANDWIDTH
        /**
         * For example, activation gives 268 + 100 = 368, and a 20-byte memo then makes it 388.
         */
        if (isNewAccount) {
            bandwidthRequired += ACCOUNT_ACTIVATION_BANDWIDTH
        }
        /**
         * A zero or negative memo size adds nothing.
         */
        if (memoBytes > 0) {
            bandwidthRequired += memoBytes * MEMO_BANDWIDTH_PER_BYTE
        }
        
        // Check available resources
        val availableBandwidth = account.availableBandwidth
        val hasSufficientBandwidth = availableBandwidth >= bandwidthRequired
        
        // Calculate cost in SUN if not sufficient
        val bandwidthCostSun = if (hasSufficientBandwidth) 0L
            else (bandwidthRequired - availableBandwidth).coerceAtLeast(0L) * bandwidthPrice
        
        /**
         * A TRX transfer never reports an energy cost, and energy is always marked sufficient.
         */
        return ResourceEstimation(
            bandwidthRequired = bandwidthRequired,
            energyRequired = 0,  // No energy needed for TRX transfer
            bandwidthAvailable = availableBandwidth,
            energyAvailable = account.availableEnergy,
            bandwidthCostSun = bandwidthCostSun,
            energyCostSun = 0L,
            totalCostSun = bandwidthCostSun,
            totalCostTrx = bandwidthCostSun.toDouble() / 1_000_000.0,
            hasSufficientBandwidth = hasSufficientBandwidth,
            hasSufficientEnergy = true,
            needsAccountActivation = isNewAccount
        )
    }
    
    /**
     * Estimate resources needed for TRC-20 transfer
     * 
     * @param fromAddress Sender address
     * @param contractAddress TRC-20 contract address
     * @param toAddress Recipient address
     * @param estimatedEnergy Optional pre-estimated energy (if known)
     */
    fun estimateTrc20Transfer(
        fromAddress: String,
        contractAddress: String,
        toAddress: String,
        estimatedEnergy: Long? = null
    ): ResourceEstimation {
        val account = tronRpcClient.getAccountResource(fromAddress)
        
        // Get current prices from chain (dynamic)
        val chainParams = try { tronRpcClient.getChainParameters() } catch (e: Exception) { null }
        val energyPrice = chainParams?.getEnergyFee() ?: DEFAULT_ENERGY_PRICE
        val bandwidthPrice = chainParams?.getBandwidthPrice() ?: DEFAULT_BANDWIDTH_PRICE
        
        // Use provided energy estimation or typical value
        val energyRequired = estimatedEnergy ?: TRC20_TRANSFER_ENERGY_TYPICAL
        // Integer division truncates the buffer. For example, 29,000 becomes 31,900, but any value
        // below 10 gets no buffer at all.
        val energyWithBuffer = energyRequired + (energyRequired * ENERGY_BUFFER_PERCENTAGE / 100)
        
        // TRC-20 transfers need more bandwidth
        val bandwidthRequired = 350L  // Typical bandwidth for TRC-20 transfer
        
        // Check available resources
        val availableBandwidth = account.availableBandwidth
        val availableEnergy = account.availableEnergy
        
        val hasSufficientBandwidth = availableBandwidth >= bandwidthRequired
        val hasSufficientEnergy = availableEnergy >= energyWithBuffer
        
        // Calculate costs in SUN if not sufficient
        val bandwidthCostSun = if (hasSufficientBandwidth) 0L
            else (bandwidthRequired - availableBandwidth).coerceAtLeast(0L) * bandwidthPrice
        
        // Only the shortfall is charged. For example, needing 31,900 with 0 available at 420 SUN
        // gives 13,398,000 SUN, or 13.398 TRX.
        val energyCostSun = if (hasSufficientEnergy) 0L
            else (energyWithBuffer - availableEnergy).coerceAtLeast(0L) * energyPrice
        
        val totalCostSun = bandwidthCostSun + energyCostSun
        
        // Activation is never flagged for TRC-20 transfers.
        return ResourceEstimation(
            bandwidthRequired = bandwidthRequired,
            energyRequired = energyWithBuffer,
            bandwidthAvailable = availableBandwidth,
            energyAvailable = availableEnergy,
            bandwidthCostSun = bandwidthCostSun,
            energyCostSun = energyCostSun,
            totalCostSun = totalCostSun,
            totalCostTrx = totalCostSun.toDouble() / 1_000_000.0,
            hasSufficientBandwidth = hasSufficientBandwidth,
            hasSufficientEnergy = hasSufficientEnergy,
            needsAccountActivation = false
        )
    }
    
    /**
     * Estimate resources for smart contract call
     * 
     * @param fromAddress Caller address
     * @param contractAddress Contract to call
     * @param functionSelector Function signature (e.g., "transfer(address,uint256)")
     * @param parameter Encoded parameters
     */
    fun estimateContractCall(
        fromAddress: String,
        contractAddress: String,
        functionSelector: String,
        parameter: String = ""
    ): ResourceEstimation {
        val account = tronRpcClient.getAccountResource(fromAddress)
        val networkPrices = try { tronRpcClient.getChainParameters() } catch (e: Exception) { null }
        val energyPrice = networkPrices?.getEnergyFee() ?: DEFAULT_ENERGY_PRICE
        val bandwidthPrice = networkPrices?.getBandwidthPrice() ?: DEFAULT_BANDWIDTH_PRICE
        
        // Get actual energy estimation from RPC or use typical
        val rpcEnergy = try {
            // Any exception falls back to the typical TRC-20 transfer energy, whatever function is
            // called. The buffer below is applied to that fallback as well.
            tronRpcClient.estimateEnergy(fromAddress, contractAddress, functionSelector, parameter)
        } catch (e: Exception) {
            TRC20_TRANSFER_ENERGY_TYPICAL
        }
        val energyRequired = rpcEnergy + (rpcEnergy * ENERGY_BUFFER_PERCENTAGE / 100)
        
        // Estimate bandwidth based on call data size
        val callDataSize = BASE_TX_SIZE + SIGNATURE_SIZE + (parameter.length / 2).coerceAtLeast(0)
        // Bandwidth is counted as bytes plus one unit per character of the selector string. The
        // parameter is read as hex, so two characters make one byte. For example, a 128-character
        // parameter and "transfer(address,uint256)" give 250 + 67 + 64 + 25 = 406.
        val bandwidthRequired = callDataSize * BANDWIDTH_PER_BYTE + functionSelector.length.toLong()
        
        val hasSufficientBandwidth = account.availableBandwidth >= bandwidthRequired
        val hasSufficientEnergy = account.availableEnergy >= energyRequired
        
        val bandwidthCostSun = if (hasSufficientBandwidth) 0L
            else (bandwidthRequired - account.availableBandwidth).coerceAtLeast(0L) * bandwidthPrice
        
        val energyCostSun = if (hasSufficientEnergy) 0L
            else (energyRequired - account.availableEnergy).coerceAtLeast(0L) * energyPrice
        
        val totalCostSun = bandwidthCostSun + energyCostSun
        
        return ResourceEstimation(
            bandwidthRequired = bandwidthRequired,
            energyRequired = energyRequired,
            bandwidthAvailable = account.availableBandwidth,
            energyAvailable = account.availableEnergy,
            bandwidthCostSun = bandwidthCostSun,
            energyCostSun = energyCostSun,
            totalCostSun = totalCostSun,
            totalCostTrx = totalCostSun.toDouble() / 1_000_000.0,
            hasSufficientBandwidth = hasSufficientBandwidth,
            hasSufficientEnergy = hasSufficientEnergy,
            needsAccountActivation = false
        )
    }
    
    /**
     * Calculate fee_limit for transaction
     * 
     * Formula: fee_limit = (energy_required * (1 + buffer_percentage/100)) * energy_price
     * 
     * @param estimatedEnergy Estimated energy units required
     * @param bufferPercentage Buffer percentage (default 20%)
     * @param energyPrice Current energy price in SUN per unit (default DEFAULT_ENERGY_PRICE)
     */
    fun calculateFeeLimit(
        estimatedEnergy: Long,
        bufferPercentage: Int = 20,
        energyPrice: Long = DEFAULT_ENERGY_PRICE
    ): Long {
        // The default buffer here is 20%, not ENERGY_BUFFER_PERCENTAGE. For example, 31,900 energy
        // becomes 38,280, which at 420 SUN gives 16,077,600 SUN.
        val bufferedEnergy = estimatedEnergy + (estimatedEnergy * bufferPercentage / 100)
        return bufferedEnergy * energyPrice
    }
    
    /**
     * Estimate the resource obtained by staking the given TRX amount,
     * based on the current network ratio
     */
    @Throws(JSONException::class)
    fun calculateStakingReward(
        trxAmountSun: Long,
        resourceType: String  // "BANDWIDTH" or "ENERGY"
    ): StakingCalculation {
        // Both checks throw IllegalArgumentException before any network call is made.
        require(trxAmountSun >= MIN_STAKE_AMOUNT) { "Minimum stake is 1 TRX" }
        require(resourceType == "BANDWIDTH" || resourceType == "ENERGY") { 
            "Resource type must be BANDWIDTH or ENERGY" 
        }
        
        // Unlike the estimators, a failure here is not caught and propagates to the caller.
        val chainParams = tronRpcClient.getChainParameters()
        
        return if (resourceType == "ENERGY") {
            // The map value must be a Long or absent. Any other boxed type makes this cast throw
            // ClassCastException.
            val totalEnergyWeight = (chainParams.parameters["getTotalEnergyWeight"] as Long?) ?: 1L
            val totalEnergyLimit = chainParams.getTotalEnergyLimit()
            
            // Energy = (TRX staked / Total TRX staked) * Total Energy Limit
            // Simplified: assume 1 TRX stake gets proportional energy
            val energyRatio = if (totalEnergyWeight > 0) {
                totalEnergyLimit.toDouble() / totalEnergyWeight
            } else 1.0
            
            StakingCalculation(
                trxAmount = trxAmountSun,
                resourceType = resourceType,
                estimatedResource = (trxAmountSun.toDouble() / 1_000_000 * energyRatio).toLong(),
                currentNetworkRatio = energyRatio,
                totalNetworkWeight = totalEnergyWeight,
                totalNetworkResource = totalEnergyLimit
            )
        } else {
            val totalNetWeight = (chainParams.parameters["getTotalNetWeight"] as Long?) ?: 1L
            // Falls back to this fixed default only when the key is absent.
            val totalNetLimit = (chainParams.parameters["getTotalNetLimit"] as Long?) ?: 43_200_000_000L
            
            val bandwidthRatio = if (totalNetWeight > 0) {
                totalNetLimit.toDouble() / totalNetWeight
            } else 1.0
            
            StakingCalculation(
                trxAmount = trxAmountSun,
                resourceType = resourceType,
                estimatedResource = (trxAmountSun.toDouble() / 1_000_000 * bandwidthRatio).toLong(),
                currentNetworkRatio = bandwidthRatio,
                totalNetworkWeight = totalNetWeight,
                totalNetworkResource = totalNetLimit
            )
        }
    }
    
    /**
     * Calculate how much TRX needs to be staked for desired resource amount
     */
    @Throws(JSONException::class)
    fun calculateTrxForResource(
        desiredResource: Long,
        resourceType: String
    ): Long {
        // Zero or negative amounts throw IllegalArgumentException before any network call.
        require(desiredResource > 0) { "Desired resource must be positive" }
        require(resourceType == "BANDWIDTH" || resourceType == "ENERGY") { 
            "Resource type must be BANDWIDTH or ENERGY" 
        }
        
        val chainParams = tronRpcClient.getChainParameters()
        
        return if (resourceType == "ENERGY") {
            val totalEnergyWeight = (chainParams.parameters["getTotalEnergyWeight"] as Long?) ?: 1L
            val totalEnergyLimit = chainParams.getTotalEnergyLimit()
            
            // TRX = (Desired Energy / Total Energy Limit) * Total Energy Weight
            val energyRatio = if (totalEnergyLimit > 0) {
                totalEnergyWeight.toDouble() / totalEnergyLimit
            } else 1.0
            
            // This inverts the staking ratio and converts whole TRX to SUN. The result is raised
            // to MIN_STAKE_AMOUNT, so it is never below 1 TRX. For example, a ratio of 0.1 and 50
            // energy give 5,000,000 SUN, while 1 energy gives 100,000, which is raised to
            // 1,000,000.
            val trxSun = (desiredResource * energyRatio * 1_000_000).toLong()
            trxSun.coerceAtLeast(MIN_STAKE_AMOUNT)
        } else {
            val totalNetWeight = (chainParams.parameters["getTotalNetWeight"] as Long?) ?: 1L
            val totalNetLimit = (chainParams.parameters["getTotalNetLimit"] as Long?) ?: 43_200_000_000L
            
            val bandwidthRatio = if (totalNetLimit > 0) {
                totalNetWeight.toDouble() / totalNetLimit
            } else 1.0
            
            val trxSun = (desiredResource * bandwidthRatio * 1_000_000).toLong()
            trxSun.coerceAtLeast(MIN_STAKE_AMOUNT)
        }
    }
    
    /**
     * Calculate hourly resource regeneration (linear over 24 hours)
     * 
     * Formula: regeneration_per_hour = total_resource / 24
     */
    fun calculateHourlyRegeneration(totalResource: Long): Long {
        // Integer division means a total below 24 gives 0, which estimateRegenerationTime reports
        // as Double.MAX_VALUE. For example, 1500 gives 62 per hour.
        return totalResource / 24
    }
    
    /**
     * Estimate time (in hours) to regenerate required resources
     */
    fun estimateRegenerationTime(
        currentResource: Long,
        totalResource: Long,
        neededResource: Long
    ): Double {
        // Returning here first avoids a negative result and the division below when nothing is
        // missing.
        if (currentResource >= neededResource) return 0.0
        
        val hourlyRegeneration = calculateHourlyRegeneration(totalResource)
        return if (hourlyRegeneration > 0) {
            (neededResource - currentResource).toDouble() / hourlyRegeneration
        } else {
            // Double.MAX_VALUE stands for a resource that never regenerates.
            Double.MAX_VALUE
        }
    }
    
    /**
     * Check if account has sufficient resources for operation
     */
    fun checkResources(
        address: String,
        bandwidthNeeded: Long,
        energyNeeded: Long
    ): Pair<Boolean, Boolean> {
        // The first value is for bandwidth and the second for energy. Each check counts an exact
        // match as sufficient.
        val account = tronRpcClient.getAccountResource(address)
        return Pair(
            account.availableBandwidth >= bandwidthNeeded,
            account.availableEnergy >= energyNeeded
        )
    }
    
    /**
     * Convert Bandwidth units to TRX cost (dynamic price)
     */
    fun bandwidthToTrx(bandwidth: Long, bandwidthPrice: Long = DEFAULT_BANDWIDTH_PRICE): Double =
        (bandwidth * bandwidthPrice).toDouble() / 1_000_000.0

    /**
     * Convert Energy units to TRX cost (dynamic price)
     */
    fun energyToTrx(energy: Long, energyPrice: Long = DEFAULT_ENERGY_PRICE): Double =
        (energy * energyPrice).toDouble() / 1_000_000.0
    
    /**
     * Get summary of account resources
     */
    fun getAccountResourceSummary(address: String): AccountResourceSummary {
        val account = tronRpcClient.getAccountResource(address)
        val accountInfo = tronRpcClient.getAccount(address)
        
        // Bandwidth used and limit include the free portion. Energy has no free portion, so its
        // free fields are 0.
        return AccountResourceSummary(
            bandwidth = ResourceDetail(
                used = account.netUsed + account.freeNetUsed,
                limit = account.netLimit + account.freeNetLimit,
                available = account.availableBandwidth,
                freeUsed = account.freeNetUsed,
                freeLimit = account.freeNetLimit
            ),
            energy = ResourceDetail(
                used = account.energyUsed,
                limit = account.energyLimit,
                available = account.availableEnergy,
                freeUsed = 0,
                freeLimit = 0
            ),
            stakedForBandwidth = accountInfo.stakedForBandwidth,
            stakedForEnergy = accountInfo.stakedForEnergy,
            totalStaked = accountInfo.stakedForBandwidth + accountInfo.stakedForEnergy
        )
    }
    
    /**
     * Resource detail for display
     */
    data class ResourceDetail(
        val used: Long,
        val limit: Long,
        val available: Long,
        val freeUsed: Long,
        val freeLimit: Long
    )
    
    /**
     * Account resource summary
     */
    data class AccountResourceSummary(
        val bandwidth: ResourceDetail,
        val energy: ResourceDetail,
        val stakedForBandwidth: Long,
        val stakedForEnergy: Long,
        val totalStaked: Long
    )
    
    /**
     * Get network pricing (energy fee, bandwidth price) dynamically from chain
     */
    @Throws(JSONException::class)
    fun getNetworkPrices(): Pair<Long, Long> {
        /**
         * The first value is the energy fee and the second the bandwidth price. There is no
         * fallback to the defaults here, so failures propagate.
         */
        val params = tronRpcClient.getChainParameters()
        return Pair(
            params.getEnergyFee(),
            params.getBandwidthPrice()
        )
    }
}
