package app.payment.pos;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    /**
     * The client keeps the platform's certificate and hostname checks, so the payment server must
     * present a certificate that the device trusts for its host.
     */
    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder().build();
    }
}
