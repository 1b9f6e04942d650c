/*
 * Sends a JSON POST on a new thread for each call and returns the outcome on the main thread. The
 * worker writes the UTF-8 body, reads the response or error stream in full, and posts the status
 * and text to deliver. deliver parses the text and chooses onResponse or onError.
 */
package link.enjoy.global.base.util.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body on a background thread. A 200 answer goes to onResponse; any other status
 * goes to onError with the answer's "code" and "msg", and a network failure with code "-1".
 */
public class HttpRequest {
    /**
     * Tied to the main looper, so every callback runs on the main thread; tests must idle that
     * looper to see it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(final String url, final JsonObject body, final HttpRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each wait at most 15 seconds.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    final int status = conn.getResponseCode();
                    // The error stream may be null when the server sent no body; the text is then
                    // empty.
                    InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                        in.close();
                    }
                    final String text = bytes.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(status, text, callBack);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Timeouts, connection failures and other exceptions reach the caller
                            // as code -1 with the exception's text.
                            callBack.onError("-1", String.valueOf(e));
                        }
                    });
                }
            }
        }).start();
    }

    private static void deliver(int status, String text, HttpRequestCallBack callBack) {
        JsonObject obj;
        try {
            obj = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            // Text that isn't a JSON object fails here even with status 200: status 500 with body
            // oops gives onError("500", "oops").
            callBack.onError(String.valueOf(status), text);
            return;
        }
        if (status == 200) {
            callBack.onResponse(obj);
        } else {
            // The server's code and msg are used when present: 404 with {"code":"E1"} gives
            // onError("E1", whole text).
            callBack.onError(obj.has("code") ? obj.get("code").getAsString() : String.valueOf(status),
                    obj.has("msg") ? obj.get("msg").getAsString() : text);
        }
    }
}
