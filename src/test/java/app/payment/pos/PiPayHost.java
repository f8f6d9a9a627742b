package app.payment.pos;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * On Android, Retrofit hands the Pi Pay callbacks (DeviceRegistrar, MiniStatementFetcher) to the
 * main thread; on the JVM that hosts Robolectric it calls them on OkHttp's own thread, where the
 * screens' work would fail. This runs the Pi Pay calls from the main looper, so their callbacks
 * land on the main thread as on a device.
 */
public final class PiPayHost {

    public static void callBackOnMainThread() {
        Handler main = new Handler(Looper.getMainLooper());
        AbstractExecutorService onMain = new AbstractExecutorService() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }

            @Override
            public void shutdown() {
            }

            @Override
            public List<Runnable> shutdownNow() {
                return Collections.emptyList();
            }

            @Override
            public boolean isShutdown() {
                return false;
            }

            @Override
            public boolean isTerminated() {
                return false;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return true;
            }
        };
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(new Dispatcher(onMain)).build();
        DeviceRegistrar.httpClient = client;
        MiniStatementFetcher.httpClient = client;
    }

    private PiPayHost() {
    }
}
