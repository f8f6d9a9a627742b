/*
 * Fetches orders, locations and delivery-scan links, and sends outlet, item and order-status
 * updates through SalesApi. The read methods unwrap WbResponse in flatMap, each with its own null
 * checks. The write methods return Retrofit's Completable directly, so no request leaves until a
 * caller subscribes. getLiveOrderUrl and getDeliveryScans use the fixed default-host client and
 * the rest use getClient; the host argument only sets the auth headers.
 */
package app.api;

import android.text.TextUtils;

import app.model.DeliveryScanLink;
import app.model.FnbSalesWrapper;
import app.model.Location;
import app.model.SaleWrapper;
import app.model.SalesResponse;
import app.model.SettingWrapper;

import app.common.api.WbResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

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
    public static Single<String> getLiveOrderUrl(String host, String companyCode) {
        return ApiClientFactory.getDefaultClient()
                .create(SalesApi.class)
                .getLiveOrderUrl(ApiUrls.auth(host), companyCode)
                .flatMap(new Function<WbResponse<String>, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(WbResponse<String> wrapper) {
                        // TextUtils.isEmpty counts both null and an empty string as missing, so a
                        // blank URL fails the same way as absent data.
                        if (wrapper != null && !TextUtils.isEmpty(wrapper.getData())) {
                            return Single.just(wrapper.getData());
                        } else {
                            throw new NullPointerException("LiveOrder Url not found");
                        }
                    }
                });
    }

    /**
     * The sale numbers are joined before any stream exists, so a null list throws here rather than
     * arriving through onError.
     */
    public static Single<List<DeliveryScanLink>> getDeliveryScans(String host, List<String> salesNo) {
        SalesApi api = ApiClientFactory.getDefaultClient()
                .create(SalesApi.class);

        StringBuilder salesNos = new StringBuilder();

        // A comma is added only once something has been written. [A1, B2, C3] gives A1,B2,C3 and
        // an empty list gives an empty string. ["", X] gives just X, because the empty first item
        // leaves the builder empty.
        for (String s : salesNo) {
            if (salesNos.length() != 0) {
                salesNos.append(",");
            }
            salesNos.append(s);
        }

        return api
                .getDeliveryScans(ApiUrls.auth(host), salesNos.toString())
                .flatMap(new Function<WbResponse<List<DeliveryScanLink>>, SingleSource<? extends List<DeliveryScanLink>>>() {
                    @Override
                    public SingleSource<? extends List<DeliveryScanLink>> apply(WbResponse<List<DeliveryScanLink>> wrapper) {
                        // Only a null wrapper fails here; null data is passed to Single.just as it is.
                        if (wrapper != null) {
                            // Single.just rejects null, so null data still ends the stream with a
                            // NullPointerException, only without this message.
                            return Single.just(wrapper.getData());
                        } else {
                            throw new NullPointerException("Delivery scan url not found");
                        }
                    }
                });
    }

    /**
     * Goes through getClient, so unlike getDeliveryScans it follows the local-domain setting; an
     * empty list is passed on.
     */
    public static Single<List<Location>> getLocations(String host) {
        return ApiClientFactory.getClient()
                .create(SalesApi.class)
                .getLocations(ApiUrls.auth(host))
                .flatMap(new Function<WbResponse<List<Location>>, SingleSource<? extends List<Location>>>() {
                    @Override
                    public SingleSource<? extends List<Location>> apply(WbResponse<List<Location>> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Locations not found");
                    }
                });
    }

    public static Single<SalesResponse> getLiveOrders(String host, String location, String tableName, String orderType, String salesStatus, String salesSource, int limit, boolean fetchDetails) {
        return ApiClientFactory.getClient()
                .create(SalesApi.class)
                .getLiveOrders(ApiUrls.auth(host), location, tableName, orderType, salesStatus, salesSource, limit, fetchDetails)
                .flatMap(new Function<WbResponse<SalesResponse>, SingleSource<? extends SalesResponse>>() {
                    @Override
                    public SingleSource<? extends SalesResponse> apply(WbResponse<SalesResponse> wrapper) {
                        // No null check: a null wrapper throws while unwrapping, and null data is
                        // handed to Single.just unchanged.
                        return Single.just(wrapper.getData());
                    }
                });
    }

    /**
     * DateParser turns the date into text before the call, and a fixed id:asc value is sent with
     * the other arguments. As in getLiveOrders, the unwrap below has no null checks.
     */
    public static Single<SalesResponse> getOrdersByDate(String host, String fnbInformType, String deliveryType, String fnbSalesStatus, Date date, int limit, String orderSource) {
        return ApiClientFactory.getClient()
                .create(SalesApi.class)
                .getOrdersByDate(ApiUrls.auth(host), fnbInformType, deliveryType, fnbSalesStatus, DateParser.format(date), orderSource, limit, "id:asc")
                .flatMap(new Function<WbResponse<SalesResponse>, SingleSource<? extends SalesResponse>>() {
                    @Override
                    public SingleSource<? extends SalesResponse> apply(WbResponse<SalesResponse> wrapper) {
                        return Single.just(wrapper.getData());
                    }
                });
    }

    /**
     * Switch the outlet setting on or off
     */
    public static io.reactivex.Completable setOutletSetting(String host, String outlet, boolean value) {
        SalesApi api = ApiClientFactory.getClient()
                .create(SalesApi.class);
        // Gson writes the two maps as nested JSON objects, for example {"setting": {"outlet": ...,
        // "settingValue": true}} when value is true.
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
    public static io.reactivex.Completable setItemValue(String host, String id, String status, boolean itemAvailable) {
        SalesApi api = ApiClientFactory.getClient()
                .create(SalesApi.class);

        // The status travels in the wrapper body, while id and the availability flag are separate
        // call arguments.
        FnbSalesWrapper type = new FnbSalesWrapper(status);
        return api.updateItemValue(ApiUrls.auth(host), id, itemAvailable, type);
    }

    /*
     * Update outlet enabled status
     * */
    public static io.reactivex.Completable setOutletEnabled(String host, String outlet, boolean enabled) {
        SalesApi api = ApiClientFactory.getClient()
                .create(SalesApi.class);
        // The outlet and the flag go together in one SettingWrapper body.
        SettingWrapper wrapper = new SettingWrapper(outlet, enabled);
        return api.updateOutletEnabled(ApiUrls.auth(host), wrapper);
    }

    /*
     * Update order status
     * */
    public static io.reactivex.Completable updateOrderStatus(String host, String sales, String status, String comment, boolean isPrint) {
        SalesApi api = ApiClientFactory.getClient()
                .create(SalesApi.class);
        // The sale number and comment go in the wrapper body, while the new status and the print
        // flag are separate call arguments.
        SaleWrapper wrapper = new SaleWrapper(sales, comment);
        return api.updateOrderStatus(ApiUrls.auth(host), status, isPrint, wrapper);
    }

}
