/*
 * Process-wide holder of one started Volley RequestQueue, backed by a disk cache in the app cache
 * directory and an HttpURLConnection network stack. getInstance creates it on first call, and
 * later calls ignore their context.
 */
package app.common.api;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class RequestQueueManager {
    private static Context appContext;
    private static RequestQueueManager instance;
    private RequestQueue requestQueue;


    private RequestQueueManager(Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so two threads cannot both build an instance; the context from the first call
     * stays in the static field and supplies the cache directory.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes.
            int MAX_CACHE_SIZE = 10 * 1024 * 1024;
            Cache cache = new DiskBasedCache(appContext.getCacheDir(), MAX_CACHE_SIZE);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }
}
