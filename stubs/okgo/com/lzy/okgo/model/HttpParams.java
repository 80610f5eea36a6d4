// Replacement for OkGo's HttpParams, written for this project; only the calls the app makes.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    /** Replaces the key's values: the app never asks to append (JsonCallback passes no flag). */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = new ArrayList<>();
        urlParamsMap.put(key, values);
        values.add(value);
    }
}
