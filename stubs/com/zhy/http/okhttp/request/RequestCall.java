/*
 * Stand-in for okhttputils (com.zhy.http.okhttp): a built request. execute() enqueues it on the
 * okhttp3 client of OkHttpUtils; the callback gets onResponse (or onError) and then onAfter on the
 * main thread. A reply that is not 2xx, a cancelled call or a failed parse is an error.
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    /**
     * Fixed at 0 in this stub, so every callback gets id 0; okhttputils takes the id from the
     * builder's id(int).
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, this stub calls no onBefore and judges success only by
     * response.isSuccessful(), with no callback hook to override it.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(utils, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailure(utils, call, new IOException("Canceled!"), callback);
                    } else if (!response.isSuccessful()) {
                        sendFailure(utils, call, new IOException("request failed, response's code is : " + response.code()), callback);
                    } else {
                        final T result = callback.parseNetworkResponse(response, id);
                        utils.getDelivery().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendFailure(utils, call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFailure(OkHttpUtils utils, final Call call, final Exception e, final Callback<?> callback) {
        utils.getDelivery().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
