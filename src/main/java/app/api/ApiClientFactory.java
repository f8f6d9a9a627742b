/*
 * Builds Retrofit clients for the backend. Each public method picks the scheme from
 * OrderingConfig's HTTPS flag and a host, which is fixed, passed in or read from saved config,
 * then hands the base URL to buildRetrofit. Each call builds a new OkHttpClient and Retrofit, so
 * nothing is cached between calls. The adapter from RxJava2CallAdapterFactory.create() is
 * synchronous, so each request runs on whichever thread subscribes.
 */
package app.api;

import android.net.Uri;

import app.prefs.OrderingConfig;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ApiClientFactory {
    /**
     * The base URL holds only a scheme and an authority, so endpoint paths that begin with a slash
     * resolve from the host root. A host string that cannot be parsed makes baseUrl throw
     * IllegalArgumentException.
     */
    private static Retrofit buildRetrofit(String host) {
        com.ihsanbal.logging.LoggingInterceptor.Builder interceptorBuilder = new com.ihsanbal.logging.LoggingInterceptor.Builder();
        interceptorBuilder.setLevel(com.ihsanbal.logging.Level.BASIC);
        interceptorBuilder.log(4);
        interceptorBuilder.request("wb_l_Request");
        interceptorBuilder.response("wb_l_Response");
        com.ihsanbal.logging.LoggingInterceptor interceptor = interceptorBuilder.build();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        // Added with addInterceptor, so the logger runs once per call as an application
        // interceptor.
        httpBuilder.addInterceptor(interceptor);
        OkHttpClient okHttpClient = httpBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(host);
        // Plugs in the call adapter so endpoints can return the reactive Single and Completable types.
        retrofitBuilder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
        retrofitBuilder.client(okHttpClient);
        return retrofitBuilder.build();
    }

    /**
     * Uses a fixed host whatever the saved host and local-domain settings are; only the scheme
     * comes from config.
     */
    public static Retrofit getDefaultClient() {
        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority("byod.vendor.example");

        return buildRetrofit(builder.toString());
    }


    public static Retrofit getClientForHost(String hostAddress) {

        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority(hostAddress);

        return buildRetrofit(builder.toString());
    }
    /**
     * Like getClientForHost, but the host is read from OrderingConfig, and the local-domain flag
     * that getClient checks is ignored.
     */
    public static Retrofit getClientForSavedHost() {

        OrderingConfig config = OrderingConfig.getInstance();
        String hostAddress = config.getHostAddress();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority(hostAddress);

        return buildRetrofit(builder.toString());
    }


    /**
     * Most of the request methods here use this client. The saved host is used when the
     * local-domain flag is set, and a fixed API host otherwise.
     */
    public static Retrofit getClient() {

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
     * Same build path with a fixed authentication host; only the scheme follows config.
     */
    public static Retrofit getAuthClient() {

        OrderingConfig config = OrderingConfig.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(config.isUseHttps() ? "https" : "http");
        builder.encodedAuthority("apiauth.vendor.example");

        return buildRetrofit(builder.toString());
    }

}
