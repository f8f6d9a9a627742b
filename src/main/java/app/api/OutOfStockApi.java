/*
 * Declares the out-of-stock endpoints: a GET that lists items for an outlet, a PUT that removes
 * entries by id list, and a POST that adds records. The two writes return Completable, so they
 * report only success or failure, and like the GET they send nothing until subscribed.
 */
package app.api;

import app.model.OutOfStockIdsRequest;
import app.model.OutOfStockItemsResponse;
import app.model.OutOfStockRequest;

import app.common.api.WbResponse;

import io.reactivex.Single;

public interface OutOfStockApi {
    @retrofit2.http.GET("/logic/v2/menumanagerv2/outofstock")
    Single<WbResponse<OutOfStockItemsResponse>> getOutOfStock(@retrofit2.http.HeaderMap ApiUrls.ApiAuth apiAuth, @retrofit2.http.Query("outlet") String outlet);

    @retrofit2.http.PUT("/logic/v2/menumanagerv2/outofstock/delete")
    io.reactivex.Completable deleteOutOfStock(@retrofit2.http.HeaderMap ApiUrls.ApiAuth apiAuth, @retrofit2.http.Body OutOfStockIdsRequest request);

    @retrofit2.http.POST("/logic/v2/menumanagerv2/outofstock")
    io.reactivex.Completable postOutOfStock(@retrofit2.http.HeaderMap ApiUrls.ApiAuth apiAuth, @retrofit2.http.Body OutOfStockRequest request);
}
