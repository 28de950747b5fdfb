/*
 * Sends requests through one shared OkHttp client and runs every callback on the main thread. post
 * form-encodes the parameters and turns a non-2xx reply into onFailure, carrying the status and
 * body. getGoodsWithLike adds the version, the session token and the paging fields, then goes
 * through post. download streams a GET reply into a file and reports the file's path.
 */
package com.calviren.huafen.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calviren.huafen.ApiUrls;
import com.calviren.huafen.dialog.LoadingDialog;
import com.calviren.huafen.util.CommonUtils;
import com.calviren.huafen.util.LogUtil;
import com.calviren.huafen.util.UserSession;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the API and hands the reply's body back on the main thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * One client for all calls, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so posting here moves each callback off OkHttp's worker thread
     * onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onFailure(Request request, Exception e);

        void onSuccess(String response);
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Entries with a null value are left out of the form, not sent as empty fields.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        LogUtil.log(TAG, url + " " + params);
        // enqueue returns at once; the callbacks below run on an OkHttp background thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mainHandler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check, so a failed reply's text can go into
                // the exception message.
                final String body = response.body().string();
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onSuccess(body));
                } else {
                    // A non-2xx reply becomes a failure whose message is the code and the body,
                    // e.g. "500 " followed by the server's text.
                    mainHandler.post(() -> callback.onFailure(response.request(), new IOException(response.code() + " " + body)));
                }
            }
        });
    }

    /** One page of the goods that the user liked, under the loading dialog. */
    public static void getGoodsWithLike(Context context, long userId, int page, int pageSize, HttpCallback callback) {
        LoadingDialog.show(context, "获取数据，请稍候");
        Map<String, String> params = new HashMap<>();
        params.put("version", CommonUtils.getVersion());
        params.put("token", UserSession.getToken());
        params.put("userId", String.valueOf(userId));
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The loading dialog shown above stays up after this returns; the request finishes later,
        // on the callback.
        post(ApiUrls.LIKE_GOODS, params, callback);
    }

    /**
     * Fetches url into dir/fileName; onSuccess gets the file's path.
     */
    public static void download(String url, String dir, String fileName, HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mainHandler.post(() -> callback.onFailure(request, e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Calls this callback's own onFailure, so the error also reaches the caller on
                    // the main thread.
                    onFailure(response.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                File file = new File(dir, fileName);
                // Creates any missing folders of dir before the file is opened.
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Posted only after the try block has closed both streams, so the file is complete
                // when onSuccess gets its path.
                mainHandler.post(() -> callback.onSuccess(file.getAbsolutePath()));
            }
        });
    }
}
