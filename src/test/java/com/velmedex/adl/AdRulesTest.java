/*
 * Robolectric unit tests for the ad module's helpers. The first test checks that MD5Util builds
 * the same sign string from a plain map and from OkGo HttpParams, and that its HMAC-MD5 hex output
 * matches a known vector. The second drives a JsonCallback subclass through one good answer and
 * five failures and checks the message each failure turns into, in order. The third checks the
 * download-folder lookup and the byte-size formatting.
 */
package com.velmedex.adl;

import android.os.Environment;

import com.velmedex.adl.http.CommonResult;
import com.velmedex.adl.http.JsonCallback;
import com.velmedex.adl.http.MD5Util;
import com.velmedex.adl.model.AdBean;
import com.velmedex.adl.utils.FileUtils;
import com.velmedex.adl.utils.StringUtils;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules the ad code rests on: signing, the answer envelope and error messages, file and size helpers. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void signSortsKeysCaseSensitivelyEncodesLowersAndHexesTheHmac() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("t", "2024-01-02 03:04:05");
        params.put("a", "&/1");
        params.put("B", "Q");
        // Expected value: keys in case-sensitive order (B, then a, then t), each written as
        // key=value with form encoding (& to %26, / to %2F, space to +, : to %3A), joined without
        // a separator and then lowercased.
        String sign = "B=Qa=%26%2F1t=2024-01-02+03%3A04%3A05".toLowerCase();
        assertEquals(sign, MD5Util.getSign(params));
        // The same pairs placed in an HttpParams must give an identical sign.
        HttpParams http = new HttpParams();
        for (Map.Entry<String, String> e : params.entrySet()) {
            http.put(e.getKey(), e.getValue());
        }
        assertEquals(sign, MD5Util.getSign(http));

        // RFC 2104's HMAC-MD5 test vector
        assertEquals("750c783e6ab0b503eaa86e310a5db738", MD5Util.getSignature("what do ya want for nothing?", "Jefe"));
    }

    @Test
    public void jsonCallbackTurnsAnswersAndErrorsIntoMessages() throws Throwable {
        AdCallback callback = new AdCallback();
        // A code-200 envelope must convert into a CommonResult whose data fields can be read back.
        CommonResult<AdBean> ok = callback.convertResponse(answer(
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"isStatus\":2,\"litpic\":\"p\",\"linkurl\":\"l\"}}"));
        assertEquals("l", ok.getData().getLinkurl());

        // A non-200 envelope must make convertResponse throw, and the server's message text must
        // reach onFailed.
        callback.fail(convertError(callback, "{\"code\":403,\"message\":\"签名错误\",\"data\":null}"));
        // A body that is not JSON must end in the generic unknown-error message.
        callback.fail(convertError(callback, "<html>gateway</html>"));
        callback.fail(new UnknownHostException("api.example"));
        callback.fail(new SocketTimeoutException("slow"));
        callback.fail(new HttpException("HTTP 502"));
        // There is one onFailed call per failure, in the order the failures were raised.
        assertEquals(5, callback.messages.size());
        assertEquals("签名错误", callback.messages.get(0));
        assertEquals("未知错误", callback.messages.get(1));
        assertEquals("网络连接失败，请检查网络", callback.messages.get(2));
        assertEquals("网络请求超时", callback.messages.get(3));
        assertEquals("服务器出错了", callback.messages.get(4));
    }

    @Test
    public void downloadFolderLookupAndHumanSizes() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ADdownload");
        // Looking up a file before the folder exists gives null.
        assertNull(FileUtils.isFileExist("app.apk"));
        assertFalse(dir.exists());
        // The createNewFile calls below throw unless this call has made the folder.
        assertEquals(dir, FileUtils.getAdDownloadFile());
        new File(dir, "other.apk").createNewFile();
        File apk = new File(dir, "app.apk");
        apk.createNewFile();
        assertEquals(apk, FileUtils.isFileExist("app.apk"));
        // Name matching is case-sensitive.
        assertNull(FileUtils.isFileExist("App.apk"));

        assertEquals("0 B", StringUtils.bytesToHuman(0));
        // 1536 / 1024 = 1.5 KB; a whole value such as 1048576 = 1 MB drops the decimal.
        assertEquals("1.5 KB", StringUtils.bytesToHuman(1536));
        assertEquals("1 MB", StringUtils.bytesToHuman(1048576));
    }

    /**
     * Builds an HTTP 200 OkHttp response with a JSON body, which is the input convertResponse
     * takes.
     */
    private static Response answer(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://api.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
    }

    /**
     * Returns whatever convertResponse throws, and fails the test if it throws nothing.
     */
    private static Throwable convertError(AdCallback callback, String json) {
        try {
            callback.convertResponse(answer(json));
        } catch (Throwable t) {
            return t;
        }
        throw new AssertionError("no error for " + json);
    }

    /**
     * Collects every failure message so the test can check them in order; successes are ignored.
     */
    static class AdCallback extends JsonCallback<CommonResult<AdBean>> {
        final List<String> messages = new ArrayList<>();

        void fail(Throwable t) {
            // Wraps the throwable in an OkGo error response and passes it to onError.
            onError(com.lzy.okgo.model.Response.<CommonResult<AdBean>>error(t));
        }

        @Override
        public void onFailed(String msg) {
            messages.add(msg);
        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<CommonResult<AdBean>> response) {
        }
    }
}
