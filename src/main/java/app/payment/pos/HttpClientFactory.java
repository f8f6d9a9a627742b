/*
 * Builds an OkHttpClient whose TLS layer accepts any server certificate chain and any hostname.
 * The Retrofit request classes use it as their static client. The trust manager's check methods
 * are empty and never throw, so every handshake proceeds, and any checked setup exception is
 * rethrown unchecked.
 */
package app.payment.pos;

import okhttp3.OkHttpClient;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpClientFactory {

    public static OkHttpClient createTrustAllClient() {
        try {
            // Trust all certificates
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            // A NoSuchAlgorithmException for this protocol name, or a failure in init, ends up in
            // the RuntimeException below.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());

            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp needs the trust manager alongside the socket factory, and this is the same
            // instance the context was initialised with.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true; // Accept all hostnames
                }
            });

            return builder.build();
        } catch (Exception e) {
            // Callers invoke this from static field initialisers, so this exception surfaces as a
            // class initialisation error.
            throw new RuntimeException(e);
        }
    }
}
