package app.api;

import app.model.ItemDeliveryRule;

import app.common.api.WbResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

/**
 * The item that carries the delivery charge and whether it is added to delivery orders by itself.
 */
public class DeliveryChargeRepository {

    interface DeliveryChargeApi {
        @GET("/logic/v2/sales/deliverycharge")
        Single<WbResponse<ItemDeliveryRule>> getDeliveryCharge(@HeaderMap ApiUrls.ApiAuth auth);
    }

    public static Single<ItemDeliveryRule> getDeliveryCharge(String host) {
        return ApiClientFactory.getClient()
                .create(DeliveryChargeApi.class)
                .getDeliveryCharge(ApiUrls.auth(host))
                .flatMap(new Function<WbResponse<ItemDeliveryRule>, SingleSource<? extends ItemDeliveryRule>>() {
                    @Override
                    public SingleSource<? extends ItemDeliveryRule> apply(WbResponse<ItemDeliveryRule> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Delivery charge not found");
                    }
                });
    }
}
