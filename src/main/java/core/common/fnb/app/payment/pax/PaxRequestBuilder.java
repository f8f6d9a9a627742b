package core.common.fnb.app.payment.pax;

import com.google.gson.JsonObject;

/**
 * Builds the "Request" extra for the PAX terminal app's ECR gateway: a JSON sale of the amount in
 * cents, {"transType":"SALE","amount":"1250"}. The app answers with a {@link PaxResponse}.
 */
public class PaxRequestBuilder {

    public static PaxRequestBuilder builder() {
        return new PaxRequestBuilder();
    }

    public String buildRequest(double amount) {
        JsonObject request = new JsonObject();
        request.addProperty("transType", "SALE");
        request.addProperty("amount", String.valueOf(Math.round(amount * 100)));
        return request.toString();
    }
}
