/*
 * Wraps OutOfStockApi. The read unwraps the nested item list from WbResponse, and the two writes
 * skip the network when they have nothing to send. Clients come from getClient, and the host
 * argument only sets the auth headers.
 */
package app.api;

import app.model.OutOfStockIdsRequest;
import app.model.OutOfStockItem;
import app.model.OutOfStockItemsResponse;
import app.model.OutOfStockRequest;
import app.model.OutOfStockRecord;

import app.common.api.WbResponse;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

public class OutOfStockRequests {
    public static Single<List<OutOfStockItem>> getOutOfStockItems(String apiHost, String outlet) {
        return ApiClientFactory.getClient()
                .create(OutOfStockApi.class)
                .getOutOfStock(ApiUrls.auth(apiHost), outlet)
                .flatMap(new Function<WbResponse<OutOfStockItemsResponse>, SingleSource<? extends List<OutOfStockItem>>>() {
                    @Override
                    public SingleSource<? extends List<OutOfStockItem>> apply(WbResponse<OutOfStockItemsResponse> wrapper) {
                        // Checks each level in turn (wrapper, data, then the item list), so a
                        // response missing any of them fails with one message. An empty item list
                        // still passes.
                        if (wrapper != null && wrapper.getData() != null && wrapper.getData().getOutOfStockItems() != null) {
                            return Single.just(wrapper.getData().getOutOfStockItems());
                        } else {
                            throw new NullPointerException("Out of stock items not found");
                        }
                    }
                });
    }

    public static Completable deleteOutOfStockItems(String host, List<String> out) {
        // An empty list completes at once via Completable.complete() and makes no request; a null list throws here,
        // before any stream exists.
        if (out.size() > 0) {
            OutOfStockApi api = ApiClientFactory.getClient()
                    .create(OutOfStockApi.class);
            OutOfStockIdsRequest req = new OutOfStockIdsRequest(out);
            return api.deleteOutOfStock(ApiUrls.auth(host), req);
        } else {
            return Completable.complete();
        }
    }

    /**
     * Same rule as deleteOutOfStockItems: an empty list completes without a request and a null one
     * throws at the size check.
     */
    public static Completable postOutOfStockItems(String apiHost, List<OutOfStockRecord> out) {
        if (out.size() > 0) {
            OutOfStockApi api = ApiClientFactory.getClient()
                    .create(OutOfStockApi.class);
            // The records are wrapped in OutOfStockRequest to form the POST body.
            OutOfStockRequest req = new OutOfStockRequest(out);
            return api.postOutOfStock(ApiUrls.auth(apiHost), req);
        } else {
            return Completable.complete();
        }
    }
}
