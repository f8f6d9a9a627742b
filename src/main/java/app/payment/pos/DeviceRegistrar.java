/*
 * Registers a point-of-sale device with the payment server through an asynchronous Retrofit call
 * and reports the outcome to a caller-supplied callback. The Retrofit instance is static and
 * shared by every registrar, and is rebuilt only when the configured server URL changes. All
 * requests go through one shared OkHttpClient.
 */
package app.payment.pos;

import app.prefs.OrderingConfig;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceRegistrar {

    /**
     * Shared by all instances and reused across calls, so the Retrofit setup runs once per
     * distinct server URL.
     */
    private static Retrofit retrofit;
    static OkHttpClient httpClient = HttpClientFactory.createClient();

    public void registerDevice(DeviceRequest request, DeviceInfoCallback callback) {
        String serverUrl = OrderingConfig.getInstance().getPipayServerUrl();
        // Both sides are compared as parsed HttpUrl values, so a changed setting triggers a
        // rebuild. An unparseable setting makes HttpUrl.get throw before any request is sent.
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(serverUrl))) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        PosApi api = retrofit.create(PosApi.class);

        api.registerDevice(
                request.getMethodName(),
                request.getAgentId(),
                request.getUserId(),
                request.getLanguage(),
                request.getChannel(),
                request.getHardwareId(),
                request.getDevicePin(),
                request.getDeviceName()
        ).enqueue(new Callback<DeviceInfoResponse>() {
            @Override
            public void onResponse(Call<DeviceInfoResponse> call,
                                   Response<DeviceInfoResponse> response) {
                // A null callback silently drops the result. A non-2xx reply becomes an exception
                // naming only the status, such as "HTTP 404". Network or conversion failures
                // arrive through onFailure instead.
                if (callback != null) {
                    if (response.isSuccessful()) callback.onSuccess(response.body());
                    else callback.onError(new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<DeviceInfoResponse> call, Throwable t) {
                if (callback != null) callback.onError(t);
            }
        });
    }
}
