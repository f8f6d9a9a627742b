/*
 * Declares the version-2 sales, payment and order endpoints as Retrofit calls. Reads return a
 * Single of a WbResponse wrapper, which SalesRequests unwraps. Writes take a map or list body that
 * Gson serializes. Every call takes an ApiUrls.ApiAuth header map and starts its request only when
 * subscribed.
 */
package app.api;

import app.model.SalesTypesResponse;

import java.util.List;
import java.util.Map;

/**
 * Version-2 sales endpoints; calls returning Completable carry no response body to the caller.
 */
public interface SalesApi2 {

    @retrofit2.http.GET("/logic/v2/sales/deliverytype")
    io.reactivex.Single<app.common.api.WbResponse<app.model.FnbDeliveryTypesResponse>> getDeliveryTypes(
            @retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
            @retrofit2.http.Query("locationId") String locationId);

    /**
     * Shares its GET path with getSaleDetail; this form filters by location, table, order type,
     * status and source and is decoded as a list. A null argument drops its query parameter, as
     * happens when pendingSalesToOrders passes null for table, order type and source.
     */
    @retrofit2.http.GET("/logic/v2/sales/details")
    io.reactivex.Single<app.common.api.WbResponse<List<app.model.Sale>>> getSalesDetails(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                                                                @retrofit2.http.Query("locationId") String locationId,
                                                                @retrofit2.http.Query("tableNo") String tableNo,
                                                                @retrofit2.http.Query("orderType") String orderType,
                                                                @retrofit2.http.Query("salesStatus") String salesStatus,
                                                                @retrofit2.http.Query("limit") int limit,
                                                                @retrofit2.http.Query("orderSource") String orderSource);



    @retrofit2.http.GET("/logic/v2/payments/others")
    io.reactivex.Single<app.common.api.WbResponse<app.model.PaymentTypes>> getOtherPayments(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth);

    /**
     * Same path as getSalesDetails, but keyed by a salesno query and decoded as a single Sale
     * instead of a list.
     */
    @retrofit2.http.GET("/logic/v2/sales/details")
    io.reactivex.Single<app.common.api.WbResponse<app.model.Sale>> getSaleDetail(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                                                        @retrofit2.http.Query("salesno") String salesNo);

    @retrofit2.http.POST("/logic/v2/sales/payments")
    io.reactivex.Completable postPayments(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                       @retrofit2.http.Body List<app.model.PaymentInfo> payments);

    /**
     * Uses the same path as the two detail GETs, but as a POST with a free-form map body.
     */
    @retrofit2.http.POST("/logic/v2/sales/details")
    io.reactivex.Completable updateSalesDetails(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                             @retrofit2.http.Body Map<String, Object> param);

    @retrofit2.http.POST("/logic/v2/sales/printbill")
    io.reactivex.Completable printBill(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                    @retrofit2.http.Body Map<String, Object> param);

    @retrofit2.http.POST("/logic/v2/sales/fnbvoidsale")
    io.reactivex.Completable voidFnbSale(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                      @retrofit2.http.Body Map<String, Object> param);

    @retrofit2.http.POST("/logic/v2/sales/printGuestCheck")
    io.reactivex.Completable printGuestCheck(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                          @retrofit2.http.Body Map<String, Object> param);
    /**
     * Returns the created order as a Sale, unlike the Completable print and void calls.
     */
    @retrofit2.http.POST("/logic/v2/sales/fnborders")
    io.reactivex.Single<app.common.api.WbResponse<app.model.Sale>> postFnbOrders(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                                                        @retrofit2.http.Body Map<String, Object> param);


    /**
     * Posts the same kind of map to the total path and returns a Sale, which
     * getSaleTotalAfterDiscount unwraps.
     */
    @retrofit2.http.POST("/logic/v2/sales/fnborders/total")
    io.reactivex.Single<app.common.api.WbResponse<app.model.Sale>> postFnbOrderTotal(@retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
                                                            @retrofit2.http.Body Map<String, Object> param);


    /**
     * The outlet is sent in the lowercase outletid query parameter.
     */
    @retrofit2.http.GET("/logic/v2/sales/fnbsalestypes")
    io.reactivex.Single<app.common.api.WbResponse<SalesTypesResponse>> getSalesTypes(
            @retrofit2.http.HeaderMap ApiUrls.ApiAuth auth,
            @retrofit2.http.Query("outletid") String outletid);

}
