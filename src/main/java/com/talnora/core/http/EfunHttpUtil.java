package com.talnora.core.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form-encoded POST requests (blocking: call them off the main thread).
 */
public class EfunHttpUtil {

    private static final int TIMEOUT = 15000;

    /**
     * Posts the parameters form-encoded and answers the body (UTF-8). Throws when the server
     * cannot be reached or answers other than 2xx.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        byte[] body = encode(params).getBytes(StandardCharsets.UTF_8);
        Log.i("efun", "post " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            String response = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            Log.i("efun", "response " + url + " : " + response);
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * "k1=v1&k2=v2", each part URL-encoded (UTF-8); null values are sent as "".
     */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is always there
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
