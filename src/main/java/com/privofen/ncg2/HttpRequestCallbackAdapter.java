package com.privofen.ncg2;

import com.privofen.ncg.jni.HttpRequestJniCallback;

/**
 * Carries the application's HttpRequestCallback to the native core as its HTTP channel.
 */
class HttpRequestCallbackAdapter extends HttpRequestJniCallback {
    final Ncg2Agent.HttpRequestCallback callback;

    HttpRequestCallbackAdapter(Ncg2Agent.HttpRequestCallback callback) {
        this.callback = callback;
    }
}
