/*
 * Sends each request on a new thread. post starts the thread; send opens a POST to the server URL
 * from GCGlobalConfig plus the type's path, writes the already encrypted body and reads the whole
 * answer; post then decrypts the answer with the given key. Send errors, a non-200 status and
 * decryption errors all end in onFailed, so exactly one callback method runs per post.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.EncryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http请求: POSTs an encrypted body to the server's base URL plus the request type's path.
 */
public class HttpRequestHelper {
    private static HttpRequestHelper instance = null;

    private HttpRequestHelper() {
    }

    public static synchronized HttpRequestHelper getInstance() {
        if (instance == null) {
            instance = new HttpRequestHelper();
        }
        return instance;
    }

    /**
     * Sends the request on a background thread. An answer of HTTP 200 is decrypted with key and
     * handed to onSuccess; any other status or an I/O error goes to onFailed with its reason. The
     * callback runs on that background thread.
     *
     * @param sync every caller passes false: the caller does not wait for the answer
     */
    public void post(final RequestType type, final byte[] requestBody, final String key, final boolean sync
            , final GCHttpResultCallback callback) {
        // A new thread for each call, with no pool, so calls run independently and may overlap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                // Decryption sits inside the try, so an answer that will not decrypt reaches
                // onFailed just like an I/O error.
                try {
                    answer = EncryptUtil.decrypt(key, send(type, requestBody));
                } catch (Exception e) {
                    callback.onFailed(e.toString());
                    return;
                }
                // Called outside the try, so an exception thrown by the callback's onSuccess is
                // not turned into an onFailed call.
                callback.onSuccess(answer);
            }
        }).start();
    }

    private byte[] send(RequestType type, byte[] requestBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(GCGlobalConfig.getInstance().getServerUrl()
                + type.getPath()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(requestBody);
            // Closing the output stream before getResponseCode completes the request body.
            out.close();
            int status = connection.getResponseCode();
            // Any status but 200 becomes an IOException, so a 201 or 204 also fails.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + type.getPath());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads to the end of the stream in 4 KB chunks; only memory limits the size of the
            // answer.
            while ((read = in.read(buffer)) != -1) {
                answer.write(buffer, 0, read);
            }
            in.close();
            return answer.toByteArray();
        } finally {
            // Runs in finally, so the connection is released even when the status check throws.
            connection.disconnect();
        }
    }
}
