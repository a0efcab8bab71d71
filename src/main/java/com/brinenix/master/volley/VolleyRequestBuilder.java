/*
 * getInstance returns one shared holder, and addToRequestQueue puts requests on its queue. The
 * queue is created on the first request rather than together with the holder.
 */
package com.brinenix.master.volley;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single RequestQueue, built on the application context the first time it is
 * asked for.
 */
public class VolleyRequestBuilder {

    @SuppressLint("StaticFieldLeak")
    private static VolleyRequestBuilder mInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleyRequestBuilder(Context context) {
        // Keeps the application context, so the static holder does not keep the Activity it was
        // first asked from. The contexts passed on later calls are ignored.
        mContext = context.getApplicationContext();
    }

    public static synchronized VolleyRequestBuilder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleyRequestBuilder(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mRequestQueue.add(request);
    }
}
