package app.api;

import app.model.OutOfStockIdsRequest;
import app.model.OutOfStockItem;
import app.model.OutOfStockItemsResponse;
import app.model.OutOfStockRequest;
import app.model.OutOfStockRecord;

import app.common.api.WbResponse;

import f.a.b;
import f.a.q;
import f.a.u;
import f.a.y.e_2;

import java.util.List;

/**
 * Skips the network entirely for empty inputs and returns an already completed Completable.
 */
public class OutOfStockRequests {
    public static q<List<OutOfStockItem>> getOutOfStockItems(String apiHost, String outlet) {
        return ApiClientFactory.getClient()
                .b(OutOfStockApi.class)
                .getOutOfStock(ApiUrls.auth(apiHost), outlet)
                .h(new e_2<WbResponse<OutOfStockItemsResponse>, u<? extends List<OutOfStockItem>>>() {
                    @Override
                    public u<? extends List<OutOfStockItem>> a(WbResponse<OutOfStockItemsResponse> wrapper) {
                        // A null at any level of the response, including the item list, is
                        // reported as an error.
                        if (wrapper != null && wrapper.getData() != null && wrapper.getData().getOutOfStockItems() != null) {
                            return q.j(wrapper.getData().getOutOfStockItems());
                        } else {
                            throw new NullPointerException("Out of stock items not found");
                        }
                    }
                });
    }

    public static b deleteOutOfStockItems(String host, List<String> out) {
        // An empty list completes at once via b.e() and makes no request; a null list throws here,
        // before any stream exists.
        if (out.size() > 0) {
            OutOfStockApi api = ApiClientFactory.getClient()
                    .b(OutOfStockApi.class);
            OutOfStockIdsRequest req = new OutOfStockIdsRequest(out);
            return api.deleteOutOfStock(ApiUrls.auth(host), req);
        } else {
            return b.e();
        }
    }

    public static b postOutOfStockItems(String apiHost, List<OutOfStockRecord> out) {
        // Same empty-list rule as deleteOutOfStockItems.
        if (out.size() > 0) {
            OutOfStockApi api = ApiClientFactory.getClient()
                    .b(OutOfStockApi.class);
            OutOfStockRequest req = new OutOfStockRequest(out);
            return api.postOutOfStock(ApiUrls.auth(apiHost), req);
        } else {
            return b.e();
        }
    }
}
