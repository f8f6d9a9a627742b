/*
 * Wraps the MenuManagerApi calls so callers get the bare payload. Each method builds a client
 * through getClient, creates the interface, sends the call and unwraps WbResponse in flatMap. The
 * apiHost argument only feeds ApiUrls.auth for the headers; the base URL comes from
 * OrderingConfig. An exception thrown inside flatMap reaches the subscriber through onError, as do
 * HTTP errors raised by the call adapter.
 */
package app.api;

import app.model.ProductCategory;
import app.model.Location;
import app.model.TableArea;

import app.common.api.WbResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class MenuManagerRequests {

    public static Single<List<TableArea>> getAreas(String apiHost, String locationId) {
        return ApiClientFactory.getClient()
                .create(MenuManagerApi.class)
                .getTableAreas(ApiUrls.auth(apiHost), locationId)
                .flatMap(new Function<WbResponse<List<TableArea>>, SingleSource<? extends List<TableArea>>>() {
                    @Override
                    public SingleSource<? extends List<TableArea>> apply(WbResponse<List<TableArea>> wrapper) {
                        // An empty area list passes and is emitted as is; only a null wrapper or
                        // null data fails.
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Areas not found");
                    }
                });
    }

    public static Single<List<Location>> getMenuLocations(String apiHost) {
        return ApiClientFactory.getClient()
                .create(MenuManagerApi.class)
                .getMenuLocations(ApiUrls.auth(apiHost))
                .flatMap(new Function<WbResponse<List<Location>>, SingleSource<? extends List<Location>>>() {
                    @Override
                    public SingleSource<? extends List<Location>> apply(WbResponse<List<Location>> wrapper) {
                        // Stricter than the other unwraps: an empty location list also fails, so
                        // zero locations surfaces as the Locations not found error rather than an
                        // empty result.
                        if (wrapper != null && wrapper.getData() != null && wrapper.getData().size() > 0)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Locations not found");
                    }
                });
    }


    /**
     * source is sent as a query parameter next to locationId, and Retrofit leaves out any query
     * parameter whose value is null.
     */
    public static Single<List<ProductCategory>> getProducts(String apiHost, String locationId, String source) {
        return ApiClientFactory.getClient()
                .create(MenuManagerApi.class)
                .getMenus(ApiUrls.auth(apiHost), locationId, source)
                .flatMap(new Function<WbResponse<List<ProductCategory>>, SingleSource<? extends List<ProductCategory>>>() {
                    @Override
                    public SingleSource<? extends List<ProductCategory>> apply(WbResponse<List<ProductCategory>> wrapper) {
                        if (wrapper != null && wrapper.getData() != null)
                            return Single.just(wrapper.getData());
                        else
                            throw new NullPointerException("Products not found");
                    }
                });
    }
}
