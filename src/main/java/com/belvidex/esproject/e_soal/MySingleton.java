/*
 * Keeps one Volley RequestQueue for the whole process, created on first use, and adds every
 * request given to addToRequestQueue to that queue.
 */
package com.belvidex.esproject.e_soal;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

//satu antrian Volley untuk semua layar aplikasi
public class MySingleton {
    private static MySingleton mInstance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        // The application context is used so the shared queue holds no Activity; the context
        // passed to later getmInstance calls is ignored.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
