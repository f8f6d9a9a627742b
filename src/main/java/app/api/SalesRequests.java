/*
 * Turns order and payment actions into SalesApi2 calls. Reads unwrap WbResponse in flatMap and
 * fail with a thrown exception when data is missing; writes build a map body that Gson serializes
 * to JSON. Every method gets its client from getClient, so the base URL follows OrderingConfig and
 * the host argument only fills the auth headers. The order-building methods send the device's
 * ANDROID_ID as the terminal id, and pendingSalesToOrders chains getSalesList into one voidFnbSale
 * call per open sale.
 */
package app.api;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.model.Sale;
import app.model.SalesTypeConfig;
import app.model.SalesTypesResponse;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.PaymentTypes;
import app.model.FnbDeliveryTypesResponse;
import app.model.OrderSettings;

import app.common.api.WbResponse;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesRequests {


    /**
     * Emits the delivery-type list from FnbDeliveryTypesResponse. A missing wrapper, data object
     * or list fails with the same message, while an empty list passes.
     */
    public static Single<List<app.model.OrderSettings>> getSalesProducts(String apiHost, String locationId) {
        return ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .getDeliveryTypes(ApiUrls.auth(apiHost), locationId)
                .flatMap(new Function<WbResponse<FnbDeliveryTypesResponse>, SingleSource<? extends List<OrderSettings>>>() {
                    @Override
                    public SingleSource<? extends List<OrderSettings>> apply(WbResponse<FnbDeliveryTypesResponse> wrapper) {
                        if (wrapper != null && wrapper.getData() != null && wrapper.getData().getFnbDeliveryType() != null)
                            return Single.just(wrapper.getData().getFnbDeliveryType());
                        else
                            throw new NullPointerException("Products not found");
                    }
                });
    }

    /**
     * The PaymentTypes object is emitted only when both the wrapper and its data are present.
     */
    public static Single<app.model.PaymentTypes> getOtherPayments(String host) {
        return ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .getOtherPayments(ApiUrls.auth(host))
                .flatMap(new Function<WbResponse<PaymentTypes>, SingleSource<? extends PaymentTypes>>() {
                    @Override
                    public SingleSource<? extends PaymentTypes> apply(WbResponse<PaymentTypes> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Other Payments not found");
                    }
                });
    }

    /**
     * A null wrapper or null data fails; HTTP errors from the call adapter reach the subscriber
     * the same way, through onError.
     */
    public static Single<Sale> getSalesDetail(String host, String salesNo) {
        return ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .getSaleDetail(ApiUrls.auth(host), salesNo)
                .flatMap(new Function<WbResponse<Sale>, SingleSource<? extends Sale>>() {
                    @Override
                    public SingleSource<? extends Sale> apply(WbResponse<Sale> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Sales not found");
                    }
                });
    }

    /**
     * takeAmount is sent as the limit query parameter; an empty result list is emitted, not
     * treated as a failure.
     */
    public static Single<List<Sale>> getSalesList(String host, String locationId, String tableNo, String orderType, String salesStatus, int takeAmount, String orderSource) {
        return ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .getSalesDetails(ApiUrls.auth(host), locationId, tableNo, orderType, salesStatus, takeAmount, orderSource)
                .flatMap(new Function<WbResponse<List<Sale>>, SingleSource<? extends List<Sale>>>() {
                    @Override
                    public SingleSource<? extends List<Sale>> apply(WbResponse<List<Sale>> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Sales not found");
                    }
                });
    }

    /**
     * Both null branches throw the same message, so a caller cannot tell a missing data object
     * from a missing sales-type list.
     */
    public static Single<List<app.model.SalesTypeConfig>>  getSalesTypeItems(String apiHost, String outlet) {

        return  ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .getSalesTypes(ApiUrls.auth(apiHost), outlet)
                .flatMap(new Function<WbResponse<SalesTypesResponse>, SingleSource<? extends List<SalesTypeConfig>>>() {
                    @Override
                    public SingleSource<? extends List<SalesTypeConfig>> apply(WbResponse<SalesTypesResponse> wrapper) {
                        if (wrapper != null && wrapper.getData() != null) {
                            if (wrapper.getData().getSalesTypes() != null) {
                                return Single.just(wrapper.getData().getSalesTypes());
                            } else {
                                throw new NullPointerException("Sales type not found");
                            }
                        } else { throw new NullPointerException("Sales type not found"); }
                    }});
    }

    /**
     * The payment list is posted as a JSON array body; nothing is sent until the returned
     * Completable is subscribed.
     */
    public static io.reactivex.Completable postPayments(String host, List<app.model.PaymentInfo> payments) {
        return ApiClientFactory.getClient()
                .create(SalesApi2.class)
                .postPayments(ApiUrls.auth(host), payments);
    }

    /**
     * Required fields always go into the body. subSalesType, delivery, promoCode and
     * promoIdentifier are added only when non-empty, so a null or empty value leaves the key out.
     * orderType must be non-null, because its toString is called while the map is built, before
     * any request.
     */
    public static Single<app.model.Sale> createOrder(Context context, String host, String docNo, String outlet, String tableNo,
                                       List<ModifiedSalesItem> saleItems, OrderType orderType, String salePerson,
                                       String remark, boolean isPrint, int covers, String delivery,
                                       String promoCode, String promoIdentifier, String subSalesType) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);
        // ANDROID_ID is read from the content resolver on each call and sent as orderTerminalId.
        String uuid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, Object> param = new HashMap<>();
        param.put("salesNo", docNo);
        param.put("salesOutlet", outlet);
        param.put("orderNo", tableNo);
        // salesType holds the enum's toString text; covers is boxed to an Integer and written as a
        // JSON number.
        param.put("salesType", orderType.toString());
        param.put("paxNo", covers);
        param.put("salesPerson", salePerson);
        param.put("remark", remark);
        param.put("isPrint", isPrint);
        param.put("salesItems", saleItems);
        param.put("orderSource", "XILNEXFNBGO");
        param.put("orderTerminalId", uuid);
        if(!TextUtils.isEmpty(subSalesType)) {
            param.put("subSalesType", subSalesType);
        }
        if(!TextUtils.isEmpty(delivery)) {
            param.put("deliveryType", delivery);
        }
        if(!TextUtils.isEmpty(promoCode)) {
            param.put("promoCode", promoCode);
        }
        if(!TextUtils.isEmpty(promoIdentifier)) {
            param.put("promoIdentifier", promoIdentifier);
        }

        return api.postFnbOrders(ApiUrls.auth(host), param)
                .flatMap(new Function<WbResponse<Sale>, SingleSource<? extends Sale>>() {
                    @Override
                    public SingleSource<? extends Sale> apply(WbResponse<Sale> wrapper) {
                        // Fails with IllegalStateException rather than the NullPointerException
                        // the lookups use, so an error handler can tell the two cases apart by
                        // type.
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new IllegalStateException("Order didn't receive response");
                    }
                });
    }

    /**
     * The body holds only the sale number.
     */
    public static Completable voidSale(String host, String num) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);

        Map<String, Object> params = new HashMap<>();
        params.put("salesNo", num);
        return api.printBill(ApiUrls.auth(host), params);
    }

    /**
     * Unlike createOrder, every field is put unconditionally, deliveryNo goes in as recipient, and
     * the Completable returns no Sale.
     */
    public static Completable createSale(Context context, String host, String docNo, String outlet, String tableNo, List<ModifiedSalesItem> saleItems, OrderType orderType, String salePerson, String deliveryNo, String remark, boolean isPrint, int covers) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);
        String uuid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Map<String, Object> param = new HashMap<>();
        param.put("salesNo", docNo);
        param.put("salesOutlet", outlet);
        param.put("orderNo", tableNo);
        param.put("salesType", orderType.toString());
        param.put("paxNo", covers);
        param.put("salesPerson", salePerson);
        param.put("recipient", deliveryNo);
        param.put("remark", remark);
        param.put("isPrint", isPrint);
        param.put("salesItems", saleItems);
        param.put("orderSource", "XILNEXFNBGO");
        param.put("orderTerminalId", uuid);

        return api.printGuestCheck(ApiUrls.auth(host), param);
    }

    /**
     * The body carries the sale number, table, order type text and covers; orderType must be
     * non-null for its toString.
     */
    public static Completable printSaleBill(String host, String num, String table, OrderType orderType, int covers) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);

        Map<String, Object> params = new HashMap<>();
        params.put("salesNo", num);
        params.put("orderNo", table);
        params.put("salesType", orderType.toString());
        params.put("paxNo", covers);

        return api.updateSalesDetails(ApiUrls.auth(host), params);
    }

    /**
     * The api instance is created once here and reused by every per-sale call in
     * flatMapCompletable below.
     */
    public static Completable pendingSalesToOrders(String host, String salePerson, String locationId, String remark, boolean isPrint, int covers) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);
        // Fetches the location's open sales; the null table, order type and source arguments drop
        // those query parameters. A response with null data has already failed inside
        // getSalesList.
        return getSalesList(host, locationId, null, null, "open", covers, null)
                .toObservable()
                .filter(new Predicate<List<Sale>>() {
                    @Override
                    public boolean test(List<Sale> sales) {
                        // An empty list throws instead of returning false, so having no open sales
                        // ends the whole Completable with an error rather than completing quietly.
                        if (sales.size() > 0) {
                            return true;
                        } else {
                            throw new NullPointerException("No pending sales available");
                        }
                    }
                })
                .flatMapIterable(new Function() {
                    @Override
                    public Object apply(Object o) {
                        // The raw Function here casts the list so each Sale is sent downstream on its
                        // own. asIterable has no effect on the returned value.
                        List<Sale> sales = (List<Sale>) o;
                        asIterable(sales);
                        return sales;
                    }

                    public Iterable<? extends Sale> asIterable(List<Sale> sales) {
                        return sales;
                    }
                })
                .flatMapCompletable(new Function<Sale, io.reactivex.CompletableSource>() {
                    @Override
                    public io.reactivex.CompletableSource apply(Sale sale) {
                        Map<String, Object> param = new HashMap<>();
                        // Each body carries that sale's number plus the same salesperson,
                        // location, remark and print flag as every other sale.
                        param.put("salesNo", String.valueOf(sale.getSalesNo()));
                        param.put("salesPerson", salePerson);
                        param.put("locationId", locationId);
                        param.put("remark", remark);
                        param.put("isPrint", isPrint);
                        return api.voidFnbSale(ApiUrls.auth(host), param);
                    }
                });
    }

    /**
     * Builds the same body shape as the per-sale step of pendingSalesToOrders, for one sale
     * number; source is sent as locationId.
     */
    public static Completable updateSaleDetails(String host, String num, String staff, String source, String remark, boolean isPrint) {
        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);
        Map<String, Object> param = new HashMap<>();
        param.put("salesNo", num);
        param.put("salesPerson", staff);
        param.put("locationId", source);
        param.put("remark", remark);
        param.put("isPrint", isPrint);
        return api.voidFnbSale(ApiUrls.auth(host), param);
    }

    /**
     * Every argument goes into the body whether or not it is null. The default Gson built in
     * ApiClientFactory leaves out null map values, so unset promo, recipient or schedule fields do
     * not appear in the JSON.
     */
    public static Single<app.model.Sale> getSaleTotalAfterDiscount(final Context context, final String host,
                                                     final OrderType orderType, final String outlet, final String docNo,
                                                     final List<ModifiedSalesItem> salesItems, final String promocode,
                                                     final String promoIdentifier, final String customerId,
                                                     final String recipient, final String recipientContact,
                                                     final String shipmentProvider, final String deliveryType,
                                                     final String orderId, final String scheduledDate, final boolean isPrint,
                                                     final int covers) {

        SalesApi2 api = ApiClientFactory.getClient()
                .create(SalesApi2.class);

        String uuid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Map<String, Object> param = new HashMap<>();
        // docNo is sent as orderNo and scheduledDate as pickupTime; keys such as customerid and
        // deliverytype are sent in lowercase exactly as written.
        param.put("salesType", orderType.toString());
        param.put("paxNo", covers);
        param.put("salesOutlet", outlet);
        param.put("orderSource", "XILNEXFNBGO");
        param.put("isPrint", isPrint);
        param.put("customerid", customerId);
        param.put("recipient", recipient);
        param.put("recipientcontact", recipientContact);
        param.put("orderTerminalId", uuid);
        param.put("shipmentProvider", shipmentProvider);
        param.put("orderNo", docNo);
        param.put("deliverytype", deliveryType);
        param.put("orderid", orderId);
        param.put("promoCode", promocode);
        param.put("promoIdentifier", promoIdentifier);
        param.put("pickupTime", scheduledDate);
        param.put("salesItems", salesItems);

        return api.postFnbOrderTotal(ApiUrls.auth(host), param)
                .flatMap(new Function<WbResponse<app.model.Sale>, SingleSource<? extends app.model.Sale>>() {
                    @Override
                    public SingleSource<? extends app.model.Sale> apply(WbResponse<app.model.Sale> wrapper) {
                        // A missing wrapper or missing data fails with IllegalStateException, as
                        // in createOrder.
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new IllegalStateException("Couldn't get total sale after discount");
                    }
                });
    }
}
