package app.api;

import app.model.OutOfStockIdsRequest;
import app.model.OutOfStockItemsResponse;
import app.model.OutOfStockRequest;

import app.common.api.WbResponse;

import f.a.q;

/**
 * Out-of-stock endpoints; deletion uses its own annotation with a request body rather than a plain
 * GET.
 */
public interface OutOfStockApi {
    @m.b0.f_2("/logic/v2/menumanagerv2/outofstock")
    q<WbResponse<OutOfStockItemsResponse>> getOutOfStock(@m.b0.j_2 ApiUrls.ApiAuth apiAuth, @m.b0.s("outlet") String outlet);

    /**
     * The ids to delete travel in the request body.
     */
    @m.b0.o_2("/logic/v2/menumanagerv2/outofstock/delete")
    f.a.b deleteOutOfStock(@m.b0.j_2 ApiUrls.ApiAuth apiAuth, @m.b0.a OutOfStockIdsRequest request);

    @m.b0.n_2("/logic/v2/menumanagerv2/outofstock")
    f.a.b postOutOfStock(@m.b0.j_2 ApiUrls.ApiAuth apiAuth, @m.b0.a OutOfStockRequest request);
}
