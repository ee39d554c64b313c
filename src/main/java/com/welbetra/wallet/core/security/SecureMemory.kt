package com.welbetra.wallet.core.security

import java.security.SecureRandom

/**
 * Secure memory operations for cryptographic data.
 * 
 * Ensures sensitive data (keys, mnemonics, passwords) can be securely
 * wiped from memory after use.
 */
object SecureMemory {
    
    /**
     * Wipe a byte array by filling with random data then zeroes.
     * 
     * @param data The byte array to wipe
     */
    fun wipeByteArray(data: ByteArray?) {
        // A null array is ignored. Whatever the random pass writes, the array always ends as all
        // zeros.
        data?.let {
            // Fill with random data first
            SecureRandom().nextBytes(it)
            // Then fill with zeros
            it.fill(0)
        }
    }
    
    /**
     * Wipe a char array by filling with null characters.
     * 
     * @param data The char array to wipe
     */
    fun wipeCharArray(data: CharArray?) {
        // A null array is ignored.
        data?.fill('\u0000')
    }
    
    /**
     * Strings cannot be wiped in place.
     * Note: Due to string immutability in Java/Kotlin, the original string
     * in memory may still exist until garbage collection.
     * 
     * @param data The string to drop
     * @return Always null
     */
    fun wipeString(data: String?): String? {
        // Can't actually wipe String in managed memory
        // Return null to encourage setting to null
        return null
    }
    
    /**
     * Use a byte array and automatically wipe after use.
     * 
     * @param size Size of the byte array to create
     * @param block Block to execute with the array
     * @return Result of the block
     */
    inline fun <T> withSecureByteArray(size: Int, block: (ByteArray) -> T): T {
        // The array is wiped even if the block throws. The block must not return the array itself,
        // because the caller would get it already zeroed.
        val data = ByteArray(size)
        return try {
            block(data)
        } finally {
            wipeByteArray(data)
        }
    }
    
    /**
     * Use a char array and automatically wipe after use.
     * 
     * @param size Size of the char array to create
     * @param block Block to execute with the array
     * @return Result of the block
     */
    inline fun <T> withSecureCharArray(size: Int, block: (CharArray) -> T): T {
        // The array is wiped even if the block throws, so the result must not be the array itself.
        val data = CharArray(size)
        return try {
            block(data)
        } finally {
            wipeCharArray(data)
        }
    }
    
    /**
     * Secure wrapper for sensitive byte data.
     */
    class SecureBytes private constructor(
        private var data: ByteArray?
    ) {
        companion object {
            fun create(size: Int): SecureBytes {
                return SecureBytes(ByteArray(size))
            }
            
            fun wrap(data: ByteArray): SecureBytes {
                // The copy means later changes to the caller's array do not reach this wrapper.
                // The caller still holds, and must wipe, its own original.
                return SecureBytes(data.copyOf())
            }
        }
        
        /**
         * Get the data. Access should be minimized.
         */
        fun get(): ByteArray {
            // Returns a fresh copy that the caller is responsible for wiping. Throws
            // IllegalStateException once wipe() has run.
            return data?.copyOf() ?: throw IllegalStateException("Data has been wiped")
        }
        
        /**
         * Get size without accessing data.
         */
        fun getSize(): Int = data?.size ?: 0
        
        /**
         * Execute a block with a copy of the data, then wipe the copy.
         */
        fun <T> use(block: (ByteArray) -> T): T {
            // Throws IllegalStateException before the block runs if already wiped. Only the copy
            // is wiped afterwards; the stored data stays intact.
            val copy = get()
            return try {
                block(copy)
            } finally {
                SecureMemory.wipeByteArray(copy)
            }
        }
        
        /**
         * Wipe the data.
         */
        fun wipe() {
            // Safe to repeat: after the first call data is null and wipeByteArray ignores it.
            wipeByteArray(data)
            data = null
        }
        
        /**
         * Check if data has been wiped.
         */
        @Suppress("unused")
        val isWiped: Boolean
            get() = data == null
        
        /**
         * Relies on wipe() being repeatable, since an explicit wipe may already have run.
         */
        fun finalize() {
            wipe()
        }
    }
    
    /**
     * Secure wrapper for sensitive string data.
     * Uses char array internally for wipe capability.
     */
    class SecureString private constructor(
        private var data: CharArray?
    ) {
        companion object {
            fun create(size: Int): SecureString {
                return SecureString(CharArray(size))
            }
            
            fun wrap(str: String): SecureString {
                // The source String stays in memory; only the char array copy can be wiped.
                return SecureString(str.toCharArray())
            }
        }
        
        /**
         * Get the string. Access should be minimized.
         */
        fun get(): String {
            // The returned String cannot be wiped and lives until garbage collection. Throws once
            // wiped.
            return String(data ?: throw IllegalStateException("Data has been wiped"))
        }
        
        /**
         * Get length without creating string.
         */
        fun getLength(): Int = data?.size ?: 0
        
        /**
         * Execute a block with the string.
         */
        fun <T> use(block: (String) -> T): T {
            // Unlike SecureBytes.use, nothing is wiped after the block returns.
            return block(get())
        }
        
        /**
         * Get char array for manual processing.
         * WARNING: Caller must wipe the returned array.
         */
        @Suppress("unused")
        fun toCharArray(): CharArray {
            // Returns a copy, so wiping it does not affect the stored data.
            return data?.copyOf() ?: throw IllegalStateException("Data has been wiped")
        }
        
        /**
         * Wipe the data.
         */
        fun wipe() {
            // Repeatable: a second call passes null, which wipeCharArray ignores.
            wipeCharArray(data)
            data = null
        }
        
        /**
         * Check if data has been wiped.
         */
        @Suppress("unused")
        val isWiped: Boolean
            get() = data == null
        
        fun finalize() {
            wipe()
        }
    }
}
