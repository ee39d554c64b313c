/*
 * Pairs a lookup table address with the addresses it stores; fetch parses them from the account's
 * raw RPC data and serialize writes a short byte form.
 */
package com.welbetra.wallet.blockchain.solana

import java.io.ByteArrayOutputStream

/**
 * Address Lookup Table and the addresses it holds
 */
data class AddressLookupTable(
    val address: SolanaAddress,
    val addresses: List<SolanaAddress>
) {
    fun serialize(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(address.toBytes())
        // write(Int) keeps only the low 8 bits, so the count is one byte: 300 addresses write 44.
        out.write(addresses.size)
        out.write(0)
        return out.toByteArray()
    }
    
    companion object {
        suspend fun fetch(
            rpcClient: SolanaRpcClient,
            address: SolanaAddress
        ): AddressLookupTable? {
            val accountInfo = rpcClient.getAccountInfo(address, "base64")?.data
                ?: return null

            // addresses start after a 56-byte header, 32 bytes each
            if (accountInfo.size < 56) return null

            var offset = 56
            val addresses = mutableListOf<SolanaAddress>()
            // Only whole 32-byte slots are read: 162 bytes yield 3 addresses and the last 10 bytes
            // are dropped.
            while (offset + 32 <= accountInfo.size) {
                val addressBytes = accountInfo.copyOfRange(offset, offset + 32)
                addresses.add(SolanaAddress.fromBytes(addressBytes))
                offset += 32
            }

            return AddressLookupTable(address, addresses)
        }
    }
}
