package interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Every client sets its own headers, so requests pass through unchanged.
 */
class RequestInterceptor : Interceptor {
    /**
     * No headers are added and nothing is retried; the chain's response comes back as is.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
