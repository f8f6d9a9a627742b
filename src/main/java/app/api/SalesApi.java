package app.api;

import app.model.DeliveryScanLink;
import app.model.FnbSalesWrapper;
import app.model.Location;
import app.model.SaleWrapper;
import app.model.SalesResponse;
import app.model.SettingWrapper;

import app.common.api.WbResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Live orders, outlets and order status endpoints, wrapped by OrderRequests. Null query values are
 * left out of the URL by Retrofit.
 */
public interface SalesApi {

    @GET("/logic/v2/liveorder/url")
    Single<WbResponse<String>> getLiveOrderUrl(@HeaderMap ApiUrls.ApiAuth auth, @Query("companyCode") String companyCode);

    /**
     * The sales numbers travel as one comma-joined value.
     */
    @GET("/logic/v2/sales/deliveryscans")
    Single<WbResponse<List<DeliveryScanLink>>> getDeliveryScans(@HeaderMap ApiUrls.ApiAuth auth, @Query("salesNo") String salesNo);

    @GET("/logic/v2/locations")
    Single<WbResponse<List<Location>>> getLocations(@HeaderMap ApiUrls.ApiAuth auth);

    @GET("/logic/v2/sales/liveorders")
    Single<WbResponse<SalesResponse>> getLiveOrders(@HeaderMap ApiUrls.ApiAuth auth,
                                                    @Query("dateFrom") String dateFrom,
                                                    @Query("dateTo") String dateTo,
                                                    @Query("location") String location,
                                                    @Query("status") String status,
                                                    @Query("orderSource") String orderSource,
                                                    @Query("limit") int limit,
                                                    @Query("fetchDetails") boolean fetchDetails);

    @GET("/logic/v2/sales/orders")
    Single<WbResponse<SalesResponse>> getOrdersByDate(@HeaderMap ApiUrls.ApiAuth auth,
                                                      @Query("since") String since,
                                                      @Query("location") String location,
                                                      @Query("status") String status,
                                                      @Query("date") String date,
                                                      @Query("orderSource") String orderSource,
                                                      @Query("limit") int limit,
                                                      @Query("sort") String sort);

    @POST("/logic/v2/outlets/setting")
    Completable updateOutletSetting(@HeaderMap ApiUrls.ApiAuth auth, @Body Map<String, Object> setting);

    @PUT("/logic/v2/sales/orderstatus")
    Completable updateItemValue(@HeaderMap ApiUrls.ApiAuth auth,
                                @Query("salesNo") String salesNo,
                                @Query("itemAvailable") boolean itemAvailable,
                                @Body FnbSalesWrapper status);

    @POST("/logic/v2/outlets/enabled")
    Completable updateOutletEnabled(@HeaderMap ApiUrls.ApiAuth auth, @Body SettingWrapper setting);

    @POST("/logic/v2/sales/updatestatus")
    Completable updateOrderStatus(@HeaderMap ApiUrls.ApiAuth auth,
                                  @Query("status") String status,
                                  @Query("isPrint") boolean isPrint,
                                  @Body SaleWrapper sale);
}
