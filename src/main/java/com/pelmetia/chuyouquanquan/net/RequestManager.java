package com.pelmetia.chuyouquanquan.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pelmetia.chuyouquanquan.YxzgApplication;

/**
 * Holds the app's single Volley queue, created on first use.
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    /**
     * synchronized so that two threads calling at once cannot each create a queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(YxzgApplication.getContext());
        }
        return mRequestQueue;
    }

    /**
     * Tags the request and puts it on the queue.
     */
    public static void addRequest(Request<?> request, String tag) {
        // The tag is what RequestQueue.cancelAll(tag) matches on.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
