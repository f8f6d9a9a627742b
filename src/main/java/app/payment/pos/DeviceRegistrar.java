package app.payment.pos;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DeviceRegistrar {

    private static Retrofit retrofit;
    static OkHttpClient httpClient = HttpClientFactory.createTrustAllClient();

    public void registerDevice(DeviceRequest request, DeviceInfoCallback callback) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://203.0.113.7:8443")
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
                if (callback != null) callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<DeviceInfoResponse> call, Throwable t) {
                if (callback != null) callback.onError(t);
            }
        });
    }
}
