/*
 * Stand-in for the networking library that the app posts its forms with, which no registry here
 * serves. It does the real work through OkHttp: a form POST with the given user agent, run off the
 * main thread, whose response (its body read in full) or ApiError reaches the listener on the
 * main thread.
 */
package com.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.network.common.Priority;
import com.network.error.ApiError;
import com.network.interfaces.OkHttpResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Networking {
    private static OkHttpClient client;

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private Priority priority;
        private String userAgent;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public PostRequest build() {
            okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url).post(form.build());
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            return new PostRequest(request.build());
        }
    }

    public static class PostRequest {
        private final okhttp3.Request request;
        private final Handler mainThread = new Handler(Looper.getMainLooper());

        PostRequest(okhttp3.Request request) {
            this.request = request;
        }

        public void getAsOkHttpResponse(final OkHttpResponseListener listener) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(listener, new ApiError("connectionError: " + e.getMessage(), 0, null));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (ResponseBody body = response.body()) {
                        byte[] bytes = body.bytes();
                        if (!response.isSuccessful()) {
                            deliverError(listener, new ApiError("responseFromServerError", response.code(), new String(bytes, "UTF-8")));
                            return;
                        }
                        final Response read = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), bytes)).build();
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(read);
                            }
                        });
                    } catch (IOException e) {
                        deliverError(listener, new ApiError("connectionError: " + e.getMessage(), 0, null));
                    }
                }
            });
        }

        private void deliverError(final OkHttpResponseListener listener, final ApiError error) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }
}
