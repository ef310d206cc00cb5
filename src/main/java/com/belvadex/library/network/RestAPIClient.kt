package com.belvadex.library.network

import com.google.gson.Gson
import com.belvadex.library.network.response.RestApiResponse
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Very basic RestAPIClient implementation.
 *
 * @param <S>   class of API service
 */
abstract class RestAPIClient<S>(serviceClass: Class<S>) {

    protected var retrofit: Retrofit? = null
        private set
    var apiService: S? = null
        private set

    init {
        // The overridable configure hooks run from the constructor, so subclass fields are not yet
        // initialised when they are called.
        buildRetrofit(serviceClass)
    }

    private fun buildRetrofit(serviceClass: Class<S>) {
        // configure retrofit
        val okBuilder = OkHttpClient.Builder()
        configureOkHttpClient(okBuilder)
        val client = okBuilder.build()

        val retrofitBuilder = Retrofit.Builder()
                .client(client)

        // Subclasses add the base URL and converters here; Retrofit's build throws if no base URL
        // was set.
        configureRetrofit(retrofitBuilder)

        retrofit = retrofitBuilder.build()
        apiService = retrofit!!.create(serviceClass)
    }

    protected abstract fun configureOkHttpClient(builder: OkHttpClient.Builder)

    protected abstract fun configureRetrofit(retrofitBuilder: Retrofit.Builder)

    /**
     * Basic implementation of the [Callback] intended for api calls using [RestAPIClient] which is covering both success and error cases.
     * Since there is no way to override the Retrofit Call async method this implementation
     * ensures you are handling both situations and triggers the [.onResult]
     * where you deliver your result to your presenter/controller.
     *
     * @param <TData>   declare type of expected or actually processed data
     */
    abstract class RestAPICallback<TData> : Callback<RestApiResponse<TData>> {

        override fun onFailure(call: Call<RestApiResponse<TData>>, t: Throwable) {
            // Transport failures, and success bodies that fail to convert, arrive here with no
            // HTTP response, so that argument is null.
            onResult(null, t, null)
        }

        override fun onResponse(call: Call<RestApiResponse<TData>>, response: Response<RestApiResponse<TData>>) {
            // isSuccessful covers codes 200 to 299; only the data field of the envelope is passed
            // on, null when there is no body (e.g. 204).
            if (response.isSuccessful) {
                onResult(response.body()?.data, null, response)
            } else {
                var error: Throwable
                try {
                    // The error body is read as the same envelope; its meta status and msg become
                    // a RestApiException.
                    val errorResponse = Gson().fromJson(response.errorBody()!!.charStream(), RestApiResponse::class.java)
                    error = RestApiException(errorResponse.meta!!.status, errorResponse.meta!!.msg!!)
                } catch (e: Exception) {
                    error = IllegalStateException("Unable to parse error response")
                }

                // On a non-2xx code, result is always null while the raw response is kept for its
                // status and headers.
                onResult(null, error, response)
            }
        }

        /**
         * Triggelet callback with result params containing the results.
         *
         * @param result the result of the call
         * @param error the error
         * @param response the raw http response
         */
        abstract fun onResult(result: TData?, error: Throwable?, response: Response<RestApiResponse<TData>>?)
    }

    /**
     * Empty implementation of the [Callback] intended for to be used as empty callback.
     *
     * @param <T>   declare type of expected or actually processed data
     */
    class EmptyRestAPICallback<T> : Callback<T> {

        /**
         * Both methods ignore their arguments, for calls whose outcome does not matter.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {

        }

        override fun onResponse(call: Call<T>, response: Response<T>) {

        }
    }
}
