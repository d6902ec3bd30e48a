/*
 * Sends one POST per call on a new thread. The common params from ParamsGenerator are merged with
 * the caller's, encoded into the body and posted through HttpClientHelper.postForm. The outcome
 * comes back through a Handler on the caller's looper, so exactly one of onSuccess or onError runs
 * there.
 */
package com.ixradex.glamsome.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixradex.glamsome.network.HttpClientHelper;
import com.ixradex.glamsome.network.ParamsGenerator;
import com.ixradex.glamsome.utility.AppLogger;

import java.util.HashMap;

/**
 * Posts the common params plus the given ones, JSON encoded, off the calling thread. The answer
 * comes back on the calling thread's looper.
 */
public class PostRequestTask {

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(String error);
    }

    String tag = getClass().getSimpleName();
    Context context;

    public PostRequestTask(Context context) {
        this.context = context;
    }

    public void post(final String url, HashMap<String, Object> params, final ResponseCallback callback) {
        HashMap<String, Object> requestParams = ParamsGenerator.buildCommonParams(context);
        if (params != null) {
            // A caller's key replaces a common param of the same name.
            requestParams.putAll(params);
        }
        // The body is built before the thread starts, so later changes to the caller's map do not
        // reach the request.
        final String body = ParamsGenerator.encode(requestParams, false);
        // Looper.myLooper() is null on a thread without a looper, so post must be called from a
        // looper thread such as the main one.
        final Handler handler = new Handler(Looper.myLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = HttpClientHelper.getInstance().postForm(url, body);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (Exception e) {
                    // Any exception ends here. The callback gets only the fixed text below, while
                    // the detail goes to the log with the URL.
                    AppLogger.logError(tag, url + ": " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("Unable to reach the server. Please check your connection.");
                        }
                    });
                }
            }
        }).start();
    }
}
