package app.api;

import app.model.ActiveStatusResponse;
import app.model.DeliveryTracking;
import app.model.ExpressDeliveryPartnersResponse;
import app.model.RiderInfo;
import app.model.ShipmentRequest;
import app.model.StatusResponse;
import app.model.TipRequest;
import app.model.TrackingInfo;

import app.common.api.WbResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Delivery of a sale by an express partner: tracking, rider, tips, cancelling and booking a rider.
 */
public class DeliveryRepository {

    interface DeliveryApi {
        @GET("/logic/v2/delivery/tracking")
        Single<WbResponse<DeliveryTracking>> getDeliveryTracking(@HeaderMap ApiUrls.ApiAuth auth, @Query("salesNo") String salesNo);

        @GET("/logic/v2/delivery/status")
        Single<WbResponse<DeliveryTracking>> checkStatus(@HeaderMap ApiUrls.ApiAuth auth, @Query("salesNo") String salesNo);

        @GET("/logic/v2/delivery/rider")
        Single<WbResponse<RiderInfo>> getRiderInfo(@HeaderMap ApiUrls.ApiAuth auth, @Query("salesNo") String salesNo);

        @POST("/logic/v2/delivery/tip")
        Single<WbResponse<ActiveStatusResponse>> addTip(@HeaderMap ApiUrls.ApiAuth auth, @Body TipRequest request);

        @POST("/logic/v2/delivery/cancel")
        Single<WbResponse<StatusResponse>> cancelDelivery(@HeaderMap ApiUrls.ApiAuth auth, @Body Map<String, Object> param);

        @GET("/logic/v2/delivery/partners")
        Single<WbResponse<ExpressDeliveryPartnersResponse>> getDeliveryPartners(@HeaderMap ApiUrls.ApiAuth auth,
                                                                                @Query("distance") int distance,
                                                                                @Query("weight") int weight);

        @POST("/logic/v2/delivery/request")
        Single<WbResponse<TrackingInfo>> requestDelivery(@HeaderMap ApiUrls.ApiAuth auth, @Body ShipmentRequest request);
    }

    private static DeliveryApi api() {
        return ApiClientFactory.getClient().create(DeliveryApi.class);
    }

    /**
     * A missing wrapper or missing data becomes an error on the returned stream.
     */
    private static <T> Single<T> data(Single<WbResponse<T>> call, final String missing) {
        return call.flatMap(new Function<WbResponse<T>, SingleSource<? extends T>>() {
            @Override
            public SingleSource<? extends T> apply(WbResponse<T> wrapper) {
                if (wrapper != null && wrapper.getData() != null)
                    return Single.just(wrapper.getData());
                else
                    throw new NullPointerException(missing);
            }
        });
    }

    public static Single<DeliveryTracking> getDeliveryTracking(String host, String salesNo) {
        return data(api().getDeliveryTracking(ApiUrls.auth(host), salesNo), "Delivery tracking not found");
    }

    public static Single<DeliveryTracking> checkStatus(String host, String salesNo) {
        return data(api().checkStatus(ApiUrls.auth(host), salesNo), "Delivery status not found");
    }

    public static Single<RiderInfo> getRiderInfo(String host, String salesNo) {
        return data(api().getRiderInfo(ApiUrls.auth(host), salesNo), "Rider info not found");
    }

    public static Single<ActiveStatusResponse> addTip(String host, String trackingNumber, int tipsAmount) {
        return data(api().addTip(ApiUrls.auth(host), new TipRequest(trackingNumber, tipsAmount)), "Tip status not found");
    }

    public static Single<StatusResponse> cancelDelivery(String host, String salesNo) {
        Map<String, Object> param = Collections.<String, Object>singletonMap("salesNo", salesNo);
        return data(api().cancelDelivery(ApiUrls.auth(host), param), "Cancel status not found");
    }

    /**
     * -1 for distance or weight asks for partners whatever the distance or weight.
     */
    public static Single<ExpressDeliveryPartnersResponse> getDeliveryPartners(String host, int distance, int weight) {
        return data(api().getDeliveryPartners(ApiUrls.auth(host), distance, weight), "Delivery partners not found");
    }

    public static Single<TrackingInfo> requestDelivery(String host, long salesNo, String provider) {
        return data(api().requestDelivery(ApiUrls.auth(host), new ShipmentRequest(salesNo, provider)), "Tracking info not found");
    }
}
