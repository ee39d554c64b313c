package com.welbetra.wallet.blockchain.common

/**
 * Common HTTP response wrapper.
 *
 * This is a pure Kotlin data class with no platform-specific dependencies.
 *
 * @property code HTTP status code (e.g., 200, 404, 500)
 * @property message Human-readable status message (e.g., "OK", "Not Found")
 * @property headers HTTP headers as a simple map
 * @property body Response body as string, or null if no body
 * @property isSuccessful True if the response was successful
 */
public data class HttpResponse(
    val code: Int,
    val message: String,
    val headers: Map<String, String>,
    val body: String?,
    val isSuccessful: Boolean
) {
    /**
     * Attempts to return the body string, or throws an exception if unsuccessful.
     *
     * @return The response body as string
     * @throws HttpException if the response was unsuccessful or the body is null
     */
    public fun bodyOrThrow(): String {
        // The status check runs before the null check, so an error response still carries its body
        // for diagnosis.
        if (!isSuccessful) {
            throw HttpException(code, message, body)
        }
        // A successful response with no body (for example 204) still throws, keeping the real
        // status code.
        return body ?: throw HttpException(code, "Empty response body", null)
    }
}
