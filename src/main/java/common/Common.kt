package common

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * True: the api2 and api5 lists and details come from the encrypted endpoints; false: the plain ones.
 */
var ISENCRYPTEDAPIs: Boolean = false

/**
 * Runs the call without blocking; cancelling the coroutine cancels the call.
 */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // OkHttp runs the call on its own threads, so the calling thread is not held.
    enqueue(object : Callback {
        // The response comes back open, and the caller has to close it.
        override fun onResponse(call: Call, response: Response) = continuation.resume(response)

        override fun onFailure(call: Call, e: IOException) = continuation.resumeWithException(e)
    })
}
