/*
 * Fetches a mini statement from the payment server and checks that it matches the QR code date the
 * caller expects and has a completed status. A matching statement is formatted for display and
 * given a discount label; any other statement is handed back unformatted. Outcomes go through the
 * callback: the response code "OK" marks a match and "-1" marks a mismatch, both via onSuccess. A
 * missing body or a network failure goes to onError instead. As in device registration, the static
 * Retrofit instance is reused until the configured server URL changes.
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

public class MiniStatementFetcher {

    private static Retrofit retrofit;
    /**
     * Overwritten on every fetch rather than kept per server URL.
     */
    private PosApi api;
    static OkHttpClient httpClient = HttpClientFactory.createClient();

    public void fetchMiniStatement(final MiniStatementRequest request,
                                   final MiniStatementCallback callback) {

        String serverUrl = OrderingConfig.getInstance().getPipayServerUrl();
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(serverUrl))) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        api = retrofit.create(PosApi.class);

        Call<MiniStatementResponse> call = api.getMiniStatement(
                request.getMethodName2(),
                request.getMethodName(),
                request.getUserId2(),
                request.getChannel(),
                request.getAgentId(),
                request.getUserId(),
                request.getHardwareId(),
                request.getTerminalId(),
                request.getCashierName(),
                request.getNumTransactions(),
                request.getShowPending(),
                request.getDeviceId(),
                request.getDeviceName(),
                request.getLanguage()
        );

        call.enqueue(new Callback<MiniStatementResponse>() {
            @Override
            public void onResponse(Call<MiniStatementResponse> call,
                                   Response<MiniStatementResponse> response) {
                MiniStatementResponse miniStatementResponse = response.body();
                // Retrofit leaves the body null for non-2xx replies, so an HTTP error status also
                // lands here and reaches the caller as onError with that status.
                if (miniStatementResponse == null) {
                    if (callback != null) callback.onError(new Exception("Empty mini statement response, HTTP " + response.code()));
                    return;
                }
                // Both dates must be present and equal, ignoring case. A missing date, a different
                // date or a status other than COMPLETED still goes to onSuccess with response code
                // "-1", so callers must check the response code, not just which callback fired.
                if (miniStatementResponse.getQrCodeDate() != null && request.getQrCodeDate() != null) {
                    if (miniStatementResponse.getQrCodeDate().equalsIgnoreCase(request.getQrCodeDate())) {
                        if (miniStatementResponse.getTransactionStatus().equalsIgnoreCase("COMPLETED")) {
                            miniStatementResponse.setResponseCode("OK");
                        } else {
                            miniStatementResponse.setResponseCode("-1");
                            if (callback != null) callback.onSuccess(miniStatementResponse);
                            return;
                        }
                    } else {
                        miniStatementResponse.setResponseCode("-1");
                        if (callback != null) callback.onSuccess(miniStatementResponse);
                        return;
                    }
                } else {
                    miniStatementResponse.setResponseCode("-1");
                    if (callback != null) callback.onSuccess(miniStatementResponse);
                    return;
                }

                // Each field is formatted in its own try block, so a value that fails to format
                // stays in its raw form and the other fields are still processed.
                try {
                    miniStatementResponse.setTransactionDate(FormatUtils.formatDateTime(miniStatementResponse.getTransactionDate()));
                } catch (Exception e) {
                }
                try {
                    miniStatementResponse.setNetAmount(FormatUtils.formatAmount(miniStatementResponse.getNetAmount()));
                } catch (Exception e) {
                }
                try {
                    miniStatementResponse.setAmountBeforeDiscount(FormatUtils.formatAmount(miniStatementResponse.getAmountBeforeDiscount()));
                } catch (Exception e) {
                }

                // The discount value falls back to 0.0 when it is absent or not numeric; for
                // example, "abc" fails to parse and yields 0.0.
                Double discValue;
                try {
                    discValue = 0.0;
                    if (miniStatementResponse.getDiscountValue() != null) {
                        discValue = Double.parseDouble(miniStatementResponse.getDiscountValue());
                    }
                } catch (Exception e) {
                    discValue = 0.0;
                    e.printStackTrace();
                }

                try {
                    // A FLAT discount reads as the formatted amount, the currency code and "off".
                    // Any other type, including null, also inserts the discount value through
                    // formatPercent in parentheses followed by "%". If formatting throws, no label
                    // is set.
                    final String discAmount = "FLAT".equalsIgnoreCase(miniStatementResponse.getDiscountType()) ? FormatUtils.formatAmount(miniStatementResponse.getDiscountAmount()) + " " + miniStatementResponse.getCurrencyCode() + " off" : FormatUtils.formatAmount(miniStatementResponse.getDiscountAmount()) + " " + miniStatementResponse.getCurrencyCode() + " (" + FormatUtils.formatPercent(discValue) + "%) off";
                    miniStatementResponse.setDiscountLabel(discAmount);
                } catch (Exception e) {
                }
                // Reached only for a matching, completed statement whose response code was set to
                // "OK".
                if (callback != null) callback.onSuccess(miniStatementResponse);
            }

            @Override
            public void onFailure(Call<MiniStatementResponse> call, Throwable t) {
                if (callback != null) callback.onError(t);
            }
        });
    }
}
