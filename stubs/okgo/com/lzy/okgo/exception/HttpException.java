// Replacement for OkGo's HttpException, written for this project: thrown for a non-2xx answer.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }
}
