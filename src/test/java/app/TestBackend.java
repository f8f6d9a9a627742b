package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import app.prefs.OrderingConfig;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import backend.BackendServer;

/**
 * Starts the backend stand-in once on loopback port 80 (the fixed host names resolve to
 * 127.0.0.1 through stubs/hosts), points the app's settings at it and grants what a user grants.
 */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = BackendServer.start(80);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OrderingConfig.getInstance().getEditor()
                .setUseHttps(false)
                .setUseLocalDomain(true)
                .setHostAddress("127.0.0.1:" + server.port());
        return server;
    }

    /**
     * Signs in as LoginActivity does for the stand-in's first user and picks the outlet as
     * InitializationActivity does; returns the saved account.
     */
    public static AccountInfo signIn(String outletId, String outletName) {
        AccountInfo account = new AccountInfo();
        account.setAccessToken("tok-aisyah-7f3a");
        account.setCompanyId("C001");
        account.setLoginName("aisyah@kopicorner.example");
        account.setUserEmail("aisyah@kopicorner.example");
        SessionManager.getInstance().saveSession(account);
        OrderingConfig.getInstance().getEditor().setLocation(outletId, outletName);
        return account;
    }

    /**
     * Sends a request to the stand-in as another of its clients would (the online store, the
     * back office); returns the answer's data. An error answer throws.
     */
    public static JsonElement post(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        }
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Before each test sets up its application, lets the answers that the last test's screens
     * still wait for arrive, so that what they post to the main thread is cleared with it, and
     * stops the refresh timers that those screens left running on RxJava's schedulers, so that
     * no late request counts in the next test.
     */
    public static final class SettleBetweenTests implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            long end = System.currentTimeMillis() + 5_000;
            while (server != null && !server.isQuiet(150) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            Schedulers.shutdown();
            Schedulers.start();
        }
    }
}
