// Stand-in for xUtils3's HTTP manager: real HttpURLConnection requests on a background thread,
// callbacks on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class HttpManager {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Sends the body parameters and files as multipart/form-data; the result is the response body. */
    public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
        // Gives back nothing, so a caller holds no handle to cancel the request, unlike xUtils3,
        // whose post returns a Callback.Cancelable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String boundary = "----xutils" + System.nanoTime();
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    // The body is always sent as multipart/form-data, even with no files; xUtils3
                    // sends plain string fields url-encoded unless files are added or multipart is
                    // switched on.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    OutputStream out = conn.getOutputStream();
                    for (Map.Entry<String, String> entry : params.bodyParams.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
                                + entry.getKey() + "\"; filename=\"" + entry.getValue().getName()
                                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                        out.write(Files.readAllBytes(entry.getValue().toPath()));
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    out.close();
                    InputStream in = open(conn);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, -1, null);
                    success(callback, new String(body.toByteArray(), "UTF-8"));
                } catch (Exception ex) {
                    error(callback, ex);
                }
            }
        }).start();
    }

    /** Downloads the URL to the save file path, reporting progress; the result is the file. */
    public void get(final RequestParams params, final Callback.ProgressCallback<File> callback) {
        // Like post, this returns no Cancelable, where xUtils3's get returns one.
        callback.onWaiting();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStarted();
                        }
                    });
                    HttpURLConnection conn = (HttpURLConnection) new URL(params.uri).openConnection();
                    InputStream in = open(conn);
                    File file = new File(params.saveFilePath);
                    OutputStream out = new FileOutputStream(file);
                    copy(in, out, conn.getContentLengthLong(), callback);
                    out.close();
                    success(callback, file);
                } catch (Exception ex) {
                    error(callback, ex);
                }
            }
        }).start();
    }

    private static InputStream open(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Any status outside 200 to 299 reaches onError as a plain IOException here, where xUtils3
        // reports an HttpException that carries the status code.
        if (code < 200 || code > 299) {
            throw new IOException("HTTP " + code + " " + conn.getURL());
        }
        return conn.getInputStream();
    }

    private void copy(InputStream in, OutputStream out, final long total,
                      final Callback.ProgressCallback<?> callback) throws IOException {
        byte[] buffer = new byte[8192];
        long current = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            current += n;
            if (callback != null) {
                final long done = current;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(total, done, true);
                    }
                });
            }
        }
        in.close();
    }

    private <T> void success(final Callback.CommonCallback<T> callback, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
                callback.onFinished();
            }
        });
    }

    private void error(final Callback.CommonCallback<?> callback, final Throwable ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ex, false);
                callback.onFinished();
            }
        });
    }
}
