/*
 * Turns a parameter map into a digest string that depends only on its key-value pairs, not on the
 * map's own iteration order.
 */
package com.dordenex.yuegeche.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数签名
 */
public class SignUtils {

    private static final String SECRET = "yuegeche-app-secret";

    /**
     * MD5 (lower-case hex) of the parameters other than "signature", sorted by key as key=value
     * joined by &, followed by the app's secret.
     */
    public static String signParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap fixes the order: {b=2, a=1} becomes a=1&b=2 before the secret is added. A
        // null key makes the TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // Skipping this key means a map that already holds its signature signs to the same
            // value again.
            if ("signature".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(SECRET);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and using %02x gives two digits per byte, so a byte of 5
                // becomes 05 and the result is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard JDK algorithm, so this is wrapped as unchecked rather than passed
            // to callers.
            throw new IllegalStateException(e);
        }
    }
}
