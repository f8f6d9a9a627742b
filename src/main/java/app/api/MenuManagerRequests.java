package app.api;

import app.model.ProductCategory;
import app.model.Location;
import app.model.TableArea;

import app.common.api.WbResponse;

import f.a.q;
import f.a.u;
import f.a.y.e_2;

import java.util.List;

/**
 * Wraps MenuManagerApi calls and turns missing data into error signals on the returned stream.
 */
public class MenuManagerRequests {

    public static q<List<TableArea>> getAreas(String apiHost, String locationId) {
        return ApiClientFactory.getClient()
                .b(MenuManagerApi.class)
                .getTableAreas(ApiUrls.auth(apiHost), locationId)
                .h(new e_2<WbResponse<List<TableArea>>, u<? extends List<TableArea>>>() {
                    @Override
                    public u<? extends List<TableArea>> a(WbResponse<List<TableArea>> wrapper) {
                        // An empty area list passes through; only null wrapper or null data
                        // becomes an error.
                        if (wrapper != null && wrapper.getData() != null)
                            return q.j(wrapper.getData());
                        else
                            throw new NullPointerException("Areas not found");
                    }
                });
    }

    public static q<List<Location>> getMenuLocations(String apiHost) {
        return ApiClientFactory.getClient()
                .b(MenuManagerApi.class)
                .getMenuLocations(ApiUrls.auth(apiHost))
                .h(new e_2<WbResponse<List<Location>>, u<? extends List<Location>>>() {
                    @Override
                    public u<? extends List<Location>> a(WbResponse<List<Location>> wrapper) {
                        // Stricter than the other lookups here: an empty location list is also
                        // reported as "Locations not found".
                        if (wrapper != null && wrapper.getData() != null && wrapper.getData().size() > 0)
                            return q.j(wrapper.getData());
                        else
                            throw new NullPointerException("Locations not found");
                    }
                });
    }


    public static q<List<ProductCategory>> getProducts(String apiHost, String locationId, String source) {
        return ApiClientFactory.getClient()
                .b(MenuManagerApi.class)
                .getMenus(ApiUrls.auth(apiHost), locationId, source)
                .h(new e_2<WbResponse<List<ProductCategory>>, u<? extends List<ProductCategory>>>() {
                    @Override
                    public u<? extends List<ProductCategory>> a(WbResponse<List<ProductCategory>> wrapper) {
                        // Empty product lists are passed on; only a null wrapper or null data
                        // fails.
                        if (wrapper != null && wrapper.getData() != null)
                            return q.j(wrapper.getData());
                        else
                            throw new NullPointerException("Products not found");
                    }
                });
    }
}
