/*
 * Three fee priority levels; GasFee defaults to MEDIUM when none is given.
 */
package com.welbetra.wallet.domain.model

enum class GasPriority {
    LOW,
    MEDIUM,
    HIGH
}
