package com.welbetia.rentalcars.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue. When the system property rentalcars.server is set (for example
 * http://127.0.0.1:8080), every request's scheme and host go to that server instead.
 */
public class MySingleton {
    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(url -> {
            String server = System.getProperty("rentalcars.server");
            return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
        }));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
