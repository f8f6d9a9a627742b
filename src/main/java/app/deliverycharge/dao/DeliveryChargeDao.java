/*
 * Declares insert, fetch-all and delete-all operations on LiveOrderResponse records, returned as
 * RxJava Completable and Single types.
 */
package app.deliverycharge.dao;

import app.model.liveorder.LiveOrderResponse;

import io.reactivex.Single;

import java.util.List;

public interface DeliveryChargeDao {
    io.reactivex.Completable insert(LiveOrderResponse deliveryChargePO);

    Single<List<LiveOrderResponse>> getAll();

    io.reactivex.Completable deleteAll();

}
