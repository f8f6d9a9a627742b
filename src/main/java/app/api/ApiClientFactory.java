package app.api;

import android.net.Uri;

import app.prefs.OrderingConfig;

import j.c0;

import java.util.concurrent.TimeUnit;

import m.u;

/**
 * Every call builds a new Retrofit and HTTP client; nothing is cached between requests.
 */
public class ApiClientFactory {
    private static u buildRetrofit(String host) {
        e.g.a.e_2.a interceptorBuilder = new e.g.a.e_2.a();
        // BASIC-level logging with the given request and response tags.
        interceptorBuilder.o(e.g.a.c_2.BASIC);
        interceptorBuilder.l(4);
        interceptorBuilder.m("wb_l_Request");
        interceptorBuilder.n("wb_l_Response");
        e.g.a.e_2 interceptor = interceptorBuilder.a();
        c0.a httpBuilder = new c0.a();
        // Both 60-second timeouts are set on the builder, so slow servers fail after a minute
        // rather than waiting forever.
        httpBuilder.I(60L, TimeUnit.SECONDS);
        httpBuilder.c(60L, TimeUnit.SECONDS);
        httpBuilder.a(interceptor);
        c0 okHttpClient = httpBuilder.b();
        u.b retrofitBuilder = new u.b();
        retrofitBuilder.c(host);
        // Plugs in the call adapter so endpoints can return the reactive q and b types.
        retrofitBuilder.a(m.z.a.h_2.d());
        final e.e.c.f_2 gson = new e.e.c.f_2();
        // Response bodies are parsed with a Gson converter built on Gson's defaults.
        retrofitBuilder.b(m.a0.a.a.g(gson));
        retrofitBuilder.g(okHttpClient);
        return retrofitBuilder.e();
    }

    public static u getDefaultClient() {
        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        // The scheme follows the saved config each time a client is built, so changing the setting
        // affects only later calls.
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority("byod.vendor.example");

        return buildRetrofit(builder.toString());
    }


    public static u getClientForHost(String hostAddress) {

        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority(hostAddress);

        return buildRetrofit(builder.toString());
    }
    public static u getClientForSavedHost() {

        OrderingConfig config = OrderingConfig.getInstance();
        String hostAddress = config.getHostAddress();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority(hostAddress);

        return buildRetrofit(builder.toString());
    }


    /**
     * Uses the saved host only when local-domain mode is on; otherwise always the fixed API
     * domain.
     */
    public static u getClient() {

        OrderingConfig config = OrderingConfig.getInstance();
        String hostAddress = config.getHostAddress();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        if (config.isUseLocalDomain()) {
            builder.encodedAuthority(hostAddress);
        } else {
            builder.encodedAuthority("api.vendor.example");
        }

        return buildRetrofit(builder.toString());
    }


    /**
     * Uses the fixed auth domain; only the scheme comes from configuration.
     */
    public static u getAuthClient() {

        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority("apiauth.vendor.example");

        return buildRetrofit(builder.toString());
    }

}
