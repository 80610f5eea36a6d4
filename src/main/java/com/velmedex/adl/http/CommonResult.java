package com.velmedex.adl.http;

/**
 * Envelope of every ad server answer, read by Gson: code 200 means success.
 */
public class CommonResult<T> {
    /**
     * Filled by Gson through reflection, so there are no setters. Fields absent from the JSON stay
     * 0 or null.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
