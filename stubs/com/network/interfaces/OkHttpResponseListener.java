/*
 * Stand-in for the networking library's listener, which no registry here serves: it gets the
 * OkHttp response, or the error, on the main thread.
 */
package com.network.interfaces;

import com.network.error.ApiError;

import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ApiError error);
}
