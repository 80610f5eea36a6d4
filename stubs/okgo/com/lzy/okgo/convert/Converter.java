// Replacement for OkGo's Converter, written for this project on okhttp3; only the calls the app makes.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Runs on the okhttp worker thread; whatever it throws becomes the error of the call. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
