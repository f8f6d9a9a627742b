package app.api;

import android.text.TextUtils;

import app.model.DeliveryScanLink;
import app.model.FnbSalesWrapper;
import app.model.Location;
import app.model.SaleWrapper;
import app.model.SalesResponse;
import app.model.SettingWrapper;

import app.common.api.WbResponse;

import f.a.q;
import f.a.u;
import f.a.y.e_2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.DateParser;

/***
 * Get orders, items, outlet setting, outlet enabled requests
 */
public class OrderRequests {

    /// get liveOrders url
    public static q<String> getLiveOrderUrl(String host, String companyCode) {
        // Resolves against the fixed default host from getDefaultClient, not the configured outlet
        // host; the host argument only feeds the auth header.
        return ApiClientFactory.getDefaultClient()
                .b(SalesApi.class)
                .getLiveOrderUrl(ApiUrls.auth(host), companyCode)
                .h(new e_2<WbResponse<String>, u<? extends String>>() {
                    @Override
                    public u<? extends String> a(WbResponse<String> wrapper) {
                        // A present wrapper with null or empty data is treated as failure, so
                        // subscribers only ever receive a non-empty URL.
                        if (wrapper != null && !TextUtils.isEmpty(wrapper.getData())) {
                            return q.j(wrapper.getData());
                        } else {
                            // Thrown inside the flatMap function, so it reaches subscribers as an
                            // error signal rather than escaping the caller.
                            throw new NullPointerException("LiveOrder Url not found");
                        }
                    }
                });
    }

    /**
     * Also uses the default-host client; the sales numbers are sent as one comma-joined query
     * value.
     */
    public static q<List<DeliveryScanLink>> getDeliveryScans(String host, List<String> salesNo) {
        SalesApi api = ApiClientFactory.getDefaultClient()
                .b(SalesApi.class);

        StringBuilder salesNos = new StringBuilder();

        for (String s : salesNo) {
            // A separator goes in only after the first element, so ["A1","B2"] becomes "A1,B2"; an
            // empty list sends an empty string.
            if (salesNos.length() != 0) {
                salesNos.append(",");
            }
            salesNos.append(s);
        }

        return api
                .getDeliveryScans(ApiUrls.auth(host), salesNos.toString())
                .h(new e_2<WbResponse<List<DeliveryScanLink>>, u<? extends List<DeliveryScanLink>>>() {
                    @Override
                    public u<? extends List<DeliveryScanLink>> a(WbResponse<List<DeliveryScanLink>> wrapper) {
                        // Only a null wrapper fails here; null data is passed to q.j as it is.
                        if (wrapper != null) {
                            return q.j(wrapper.getData());
                        } else {
                            throw new NullPointerException("Delivery scan url not found");
                        }
                    }
                });
    }

    public static q<List<Location>> getLocations(String host) {
        return ApiClientFactory.getClient()
                .b(SalesApi.class)
                .getLocations(ApiUrls.auth(host))
                .h(new e_2<WbResponse<List<Location>>, u<? extends List<Location>>>() {
                    @Override
                    public u<? extends List<Location>> a(WbResponse<List<Location>> wrapper) {
                        // Unlike getMenuLocations, an empty list is accepted here; only null
                        // wrapper or null data fails.
                        if (wrapper != null && wrapper.getData() != null)
                            return q.j(wrapper.getData());
                        else
                            throw new NullPointerException("Locations not found");
                    }
                });
    }

    public static q<SalesResponse> getLiveOrders(String host, String location, String tableName, String orderType, String salesStatus, String salesSource, int limit, boolean fetchDetails) {
        return ApiClientFactory.getClient()
                .b(SalesApi.class)
                .getLiveOrders(ApiUrls.auth(host), location, tableName, orderType, salesStatus, salesSource, limit, fetchDetails)
                .h(new e_2<WbResponse<SalesResponse>, u<? extends SalesResponse>>() {
                    @Override
                    public u<? extends SalesResponse> a(WbResponse<SalesResponse> wrapper) {
                        // No null check: a null wrapper throws while unwrapping, and null data is
                        // handed to q.j unchanged.
                        return q.j(wrapper.getData());
                    }
                });
    }

    /**
     * The date is sent formatted by DateParser, and results are always requested sorted by id
     * ascending.
     */
    public static q<SalesResponse> getOrdersByDate(String host, String fnbInformType, String deliveryType, String fnbSalesStatus, Date date, int limit, String orderSource) {
        return ApiClientFactory.getClient()
                .b(SalesApi.class)
                .getOrdersByDate(ApiUrls.auth(host), fnbInformType, deliveryType, fnbSalesStatus, DateParser.format(date), orderSource, limit, "id:asc")
                .h(new e_2<WbResponse<SalesResponse>, u<? extends SalesResponse>>() {
                    @Override
                    public u<? extends SalesResponse> a(WbResponse<SalesResponse> wrapper) {
                        // Same unguarded unwrap as getLiveOrders.
                        return q.j(wrapper.getData());
                    }
                });
    }

    /**
     * Switch the outlet setting on or off
     */
    public static f.a.b setOutletSetting(String host, String outlet, boolean value) {
        SalesApi api = ApiClientFactory.getClient()
                .b(SalesApi.class);
        // The body nests the values under a "setting" key, e.g.
        // {"setting":{"outlet":"X","settingValue":true}}.
        Map<String, Object> param = new HashMap<>();
        param.put("outlet", outlet);
        param.put("settingValue", value);
        Map<String, Object> body = new HashMap<>();
        body.put("setting", param);
        return api.updateOutletSetting(ApiUrls.auth(host), body);
    }

    /**
     * Switch FNB item status
     */
    public static f.a.b setItemValue(String host, String id, String status, boolean itemAvailable) {
        SalesApi api = ApiClientFactory.getClient()
                .b(SalesApi.class);

        // The status goes in the request body while id and availability are passed as separate
        // call arguments.
        FnbSalesWrapper type = new FnbSalesWrapper(status);
        return api.updateItemValue(ApiUrls.auth(host), id, itemAvailable, type);
    }

    /*
     * Update outlet enabled status
     * */
    public static f.a.b setOutletEnabled(String host, String outlet, boolean enabled) {
        SalesApi api = ApiClientFactory.getClient()
                .b(SalesApi.class);
        SettingWrapper wrapper = new SettingWrapper(outlet, enabled);
        return api.updateOutletEnabled(ApiUrls.auth(host), wrapper);
    }

    /*
     * Update order status
     * */
    public static f.a.b updateOrderStatus(String host, String sales, String status, String comment, boolean isPrint) {
        SalesApi api = ApiClientFactory.getClient()
                .b(SalesApi.class);
        // Status and print flag travel as call arguments; only sales number and comment form the
        // body.
        SaleWrapper wrapper = new SaleWrapper(sales, comment);
        return api.updateOrderStatus(ApiUrls.auth(host), status, isPrint, wrapper);
    }

}
