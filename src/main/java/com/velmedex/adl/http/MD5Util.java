/*
 * Builds request signatures. getSign keeps the first value of each URL parameter, sorts the keys,
 * URL-encodes each value, joins the pairs as key=value with no separator and lowercases the whole
 * string. getSignature then computes an HMAC-MD5 of that string, using the secret as key, and
 * hex-encodes the result. Both getSign overloads return null when there are no parameters.
 */
package com.velmedex.adl.http;

import com.lzy.okgo.model.HttpParams;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MD5Util {
    private static final String HMAC_MD5 = "HmacMD5";

    /**
     * Computes HMAC-MD5 and returns lowercase hex. For example, a 16-byte MAC becomes 32 characters.
     * Both key and data use the platform default charset.
     */
    public static String getSignature(String data, String key) throws Exception {
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, HMAC_MD5);
        Mac mac = Mac.getInstance(HMAC_MD5);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        return byte2hex(rawHmac);
    }

    private static String byte2hex(byte[] inbuf) {
        String result = "";
        for (int n = 0; n < inbuf.length; n++) {
            // Masking with 255 maps a signed byte to 0..255. For example, byte -1 gives "ff", and
            // 10 gives "a", which is padded to "0a".
            String stmp = Integer.toHexString(inbuf[n] & 255);
            result = stmp.length() == 1 ? result + "0" + stmp : result + stmp;
        }
        return result;
    }

    public static String getSign(Map<String, String> requestParamsMap) {
        if (requestParamsMap == null || requestParamsMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = sortMapByKey(requestParamsMap);
        String sortedParams = "";
        for (Map.Entry<String, String> entry : sortedMap.entrySet()) {
            // Example: {b="x y", a="1"} sorts to a then b and yields "a=1b=x+y". The final
            // lowercasing also changes key case and hex digits in percent escapes, so %2F becomes
            // %2f.
            sortedParams = sortedParams + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
        }
        return sortedParams.toLowerCase();
    }

    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    public static String getSign(HttpParams httpParams) {
        // Only the first value of each key is signed, so further values for a repeated key do not
        // change the sign.
        LinkedHashMap<String, List<String>> mapWithList = httpParams.urlParamsMap;
        Map<String, String> requestParamsMap = new HashMap<>();
        for (String key : mapWithList.keySet()) {
            List<String> value = mapWithList.get(key);
            requestParamsMap.put(key, value.get(0));
        }
        if (requestParamsMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = sortMapByKey(requestParamsMap);
        String sortedParams = "";
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            sortedParams = sortedParams + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
        }
        return sortedParams.toLowerCase();
    }

    /**
     * String.compareTo orders keys by UTF-16 code unit, so uppercase keys sort before lowercase
     * ones; for example, "Z" comes before "a".
     */
    static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }
}
