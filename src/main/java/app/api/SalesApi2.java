package app.api;

import app.model.SalesTypesResponse;

import java.util.List;
import java.util.Map;

/**
 * Version-2 sales endpoints; calls returning f.a.b carry no response body to the caller.
 */
public interface SalesApi2 {

    @m.b0.f_2("/logic/v2/sales/deliverytype")
    f.a.q<app.common.api.WbResponse<app.model.FnbDeliveryTypesResponse>> getDeliveryTypes(
            @m.b0.j_2 ApiUrls.ApiAuth auth,
            @m.b0.s("locationId") String locationId);

    /**
     * Shares its path with getSaleDetail: a query by location and filters yields a list, one by
     * salesno yields a single sale.
     */
    @m.b0.f_2("/logic/v2/sales/details")
    f.a.q<app.common.api.WbResponse<List<app.model.Sale>>> getSalesDetails(@m.b0.j_2 ApiUrls.ApiAuth auth,
                                                                @m.b0.s("locationId") String locationId,
                                                                @m.b0.s("tableNo") String tableNo,
                                                                @m.b0.s("orderType") String orderType,
                                                                @m.b0.s("salesStatus") String salesStatus,
                                                                @m.b0.s("limit") int limit,
                                                                @m.b0.s("orderSource") String orderSource);



    @m.b0.f_2("/logic/v2/payments/others")
    f.a.q<app.common.api.WbResponse<app.model.PaymentTypes>> getOtherPayments(@m.b0.j_2 ApiUrls.ApiAuth auth);

    /**
     * Same path as getSalesDetails, told apart only by the query key and the expected response
     * shape.
     */
    @m.b0.f_2("/logic/v2/sales/details")
    f.a.q<app.common.api.WbResponse<app.model.Sale>> getSaleDetail(@m.b0.j_2 ApiUrls.ApiAuth auth,
                                                        @m.b0.s("salesno") String salesNo);

    @m.b0.n_2("/logic/v2/sales/payments")
    f.a.b postPayments(@m.b0.j_2 ApiUrls.ApiAuth auth,
                       @m.b0.a List<app.model.PaymentInfo> payments);

    @m.b0.n_2("/logic/v2/sales/details")
    f.a.b updateSalesDetails(@m.b0.j_2 ApiUrls.ApiAuth auth,
                             @m.b0.a Map<String, Object> param);

    @m.b0.n_2("/logic/v2/sales/printbill")
    f.a.b printBill(@m.b0.j_2 ApiUrls.ApiAuth auth,
                    @m.b0.a Map<String, Object> param);

    @m.b0.n_2("/logic/v2/sales/fnbvoidsale")
    f.a.b voidFnbSale(@m.b0.j_2 ApiUrls.ApiAuth auth,
                      @m.b0.a Map<String, Object> param);

    @m.b0.n_2("/logic/v2/sales/printGuestCheck")
    f.a.b printGuestCheck(@m.b0.j_2 ApiUrls.ApiAuth auth,
                          @m.b0.a Map<String, Object> param);
    /**
     * Returns the created sale, unlike the other posts in this file, which return only completion.
     */
    @m.b0.n_2("/logic/v2/sales/fnborders")
    f.a.q<app.common.api.WbResponse<app.model.Sale>> postFnbOrders(@m.b0.j_2 ApiUrls.ApiAuth auth,
                                                        @m.b0.a Map<String, Object> param);


    /**
     * Posts the same order shape as fnborders but only to have totals, including discounts, worked
     * out.
     */
    @m.b0.n_2("/logic/v2/sales/fnborders/total")
    f.a.q<app.common.api.WbResponse<app.model.Sale>> postFnbOrderTotal(@m.b0.j_2 ApiUrls.ApiAuth auth,
                                                            @m.b0.a Map<String, Object> param);


    @m.b0.f_2("/logic/v2/sales/fnbsalestypes")
    f.a.q<app.common.api.WbResponse<SalesTypesResponse>> getSalesTypes(
            @m.b0.j_2 ApiUrls.ApiAuth auth,
            @m.b0.s("outletid") String outletid);

}
