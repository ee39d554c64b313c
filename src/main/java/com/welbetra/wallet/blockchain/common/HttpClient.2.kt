package com.welbetra.wallet.blockchain.common

/**
 * Extension function for type-safe HTTP GET with NetworkResult wrapper.
 *
 * @param url The URL to request
 * @param headers Optional HTTP headers
 * @param transform Function to transform the response to the desired type
 * @return NetworkResult.Success with the transformed value or NetworkResult.Error
 */
public suspend inline fun <T> HttpClient.getWithResult(
    url: String,
    headers: Map<String, String> = emptyMap(),
    crossinline transform: (HttpResponse) -> T
): NetworkResult<T> = try {
    // Exceptions thrown by transform are caught too, so a parse failure comes back as
    // NetworkResult.Error rather than propagating.
    val response = get(url, headers)
    NetworkResult.Success(transform(response))
} catch (e: Exception) {
    NetworkResult.Error.fromThrowable(e)
}

/**
 * Extension function for type-safe HTTP POST with NetworkResult wrapper.
 *
 * @param url The URL to request
 * @param body The request body
 * @param headers Optional HTTP headers
 * @param transform Function to transform the response to the desired type
 * @return NetworkResult.Success with the transformed value or NetworkResult.Error
 */
public suspend inline fun <T> HttpClient.postWithResult(
    url: String,
    body: String,
    headers: Map<String, String> = emptyMap(),
    crossinline transform: (HttpResponse) -> T
): NetworkResult<T> = try {
    val response = post(url, body, headers)
    // transform runs inside the try, so its failures become NetworkResult.Error along with network
    // errors.
    NetworkResult.Success(transform(response))
} catch (e: Exception) {
    NetworkResult.Error.fromThrowable(e)
}
