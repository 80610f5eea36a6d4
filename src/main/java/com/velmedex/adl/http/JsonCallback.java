/*
 * Base OkGo callback that signs each outgoing request and uses Gson to parse the JSON response
 * into the subclass's type argument. onStart adds appkey and an HMAC-MD5 sign built from the
 * current URL parameters. convertResponse parses the body, and for CommonResult answers it throws
 * IllegalStateException with the server message when the code is not 200. onError turns the
 * exception into a user-facing text and passes it to onFailed.
 */
package com.velmedex.adl.http;

import com.velmedex.adl.config.AdlConfig;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    public static final String TAG = "okgo";

    public abstract void onFailed(String msg);

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // Signing is skipped only if a setter has stored null. If signing throws, the exception is
        // printed and the request goes ahead without the sign parameter.
        if (AdlConfig.getSjKey() == null || AdlConfig.getSjSecret() == null) {
            return;
        }
        try {
            HttpParams params = request.getParams();
            params.put("appkey", AdlConfig.getSjKey());
            // appkey is put in before the sign is computed, so it becomes part of the signed
            // parameter string.
            params.put("sign", MD5Util.getSignature(MD5Util.getSign(params), AdlConfig.getSjSecret()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // T is read from the concrete subclass's generic superclass, so callers must subclass with
        // a parameterized type, such as new JsonCallback<CommonResult<X>>(){}. A plain class type
        // is rejected with the exception below.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalAccessException("没有填写泛型");
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type rawType = parameterizedType.getRawType();
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == CommonResult.class) {
            CommonResult result = gson.fromJson(jsonReader, type);
            response.close();
            // Any code other than 200 becomes an IllegalStateException, and onError hands its
            // message to onFailed unchanged.
            if (result.getCode() == 200) {
                return (T) result;
            }
            throw new IllegalStateException(result.getMessage());
        }
        T data = gson.fromJson(jsonReader, type);
        response.close();
        return data;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        Throwable exception = response.getException();
        // Network, timeout and HTTP failures get fixed texts, while the server's own message comes
        // through the IllegalStateException branch.
        if (exception == null) {
            onFailed("未知错误");
        } else if ((exception instanceof UnknownHostException) || (exception instanceof ConnectException)) {
            onFailed("网络连接失败，请检查网络");
        } else if (exception instanceof SocketTimeoutException) {
            onFailed("网络请求超时");
        } else if (exception instanceof HttpException) {
            onFailed("服务器出错了");
        } else if (exception instanceof IllegalStateException) {
            onFailed(exception.getMessage());
        } else {
            // e.g. an answer that is not JSON: the caller must still hear of the failure
            onFailed("未知错误");
        }
    }
}
