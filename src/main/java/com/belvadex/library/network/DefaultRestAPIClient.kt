/*
 * Supplies the hooks that the RestAPIClient constructor calls: OkHttp gets a network logging
 * interceptor and no retries on connection failure, and Retrofit gets Gson JSON conversion.
 */
package com.belvadex.library.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class DefaultRestAPIClient<S>(serviceClass: Class<S>) : RestAPIClient<S>(serviceClass) {

    override fun configureOkHttpClient(builder: OkHttpClient.Builder) {
        val interceptor = HttpLoggingInterceptor()
        // NONE logs nothing; a higher level such as BODY shows the traffic.
        interceptor.level = HttpLoggingInterceptor.Level.NONE

        builder.retryOnConnectionFailure(false)
                .addNetworkInterceptor(interceptor)
    }

    override fun configureRetrofit(retrofitBuilder: Retrofit.Builder) {
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
    }
}
