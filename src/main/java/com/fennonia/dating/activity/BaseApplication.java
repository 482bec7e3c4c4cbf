/*
 * Sets up the app once per process and owns its network queue. onCreate stores the instance for
 * static access, registers the notification channel on Android 8 and later, and turns on the app
 * lock. addToRequestQueue creates one Volley queue on first use. That queue's HurlStack passes
 * every URL through the rewriter before connecting.
 */
package com.fennonia.dating.activity;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.norrotia.locker.view.AppLocker;

/**
 * The application: shared Volley queue, notification channel "Sugar" and the app lock.
 * With System property backend.url set (e.g. http://127.0.0.1:8080), every request goes to that
 * scheme and host instead, path kept.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until that has run.
     */
    private static BaseApplication mInstance;
    private RequestQueue mRequestQueue;

    private final HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String url) {
            String backend = System.getProperty("backend.url");
            if (backend == null) {
                return url;
            }
            int path = url.indexOf('/', url.indexOf("://") + 3);
            return backend + (path < 0 ? "" : url.substring(path));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Sugar", "Sugar", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        AppLocker.getInstance().enableAppLock(this);
    }

    public static synchronized BaseApplication getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Built lazily and then reused, so every later request shares this queue and rewriter.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(rewriter));
        }
        mRequestQueue.add(request);
    }
}
