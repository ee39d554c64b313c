package com.welbetra.wallet.blockchain.common

import java.io.IOException

/**
 * Common HTTP exception for cross-platform error handling.
 *
 * @property code The HTTP status code
 * @property message The error message
 * @property responseBody The response body (if available)
 */
public class HttpException(
    public val code: Int,
    override val message: String,
    public val responseBody: String?
) : IOException("HTTP $code: $message")
