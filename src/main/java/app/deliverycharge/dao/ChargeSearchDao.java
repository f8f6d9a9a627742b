/*
 * Declares reactive lookup, search, paging and write operations over LiveOrderServiceData records.
 * Queries return RxJava Maybe, which may finish with no value, or Flowable for paging. Writes
 * return Completable, which signals only success or error. Each search-style method takes the same
 * query text, number and icon resource id.
 */
package app.deliverycharge.dao;

import app.model.liveorder.LiveOrderServiceData;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface ChargeSearchDao {

    /**
     * A Maybe can complete empty, so callers must handle the no-value case as well as a value.
     */
    Maybe<LiveOrderServiceData> findById(String id);


    Maybe<List<LiveOrderServiceData>> searchCharges(String searchQuery, String number, int iconResId);

    Maybe<List<LiveOrderServiceData>> searchActiveCharges(String searchQuery, String number, int iconResId);


    Maybe<List<LiveOrderServiceData>> filterCharges(String searchQuery, String number, int iconResId);

    Maybe<List<LiveOrderServiceData>> sortCharges(String searchQuery, String number, int iconResId);

    Maybe<List<LiveOrderServiceData>> pageCharges(String searchQuery, String number, int iconResId);

    Maybe<List<LiveOrderServiceData>> listCharges(String searchQuery, String number, int iconResId);

    /**
     * Returns a stream of lists rather than a single result, and takes no icon resource id.
     */
    Flowable<List<LiveOrderServiceData>> pagedCharges(String searchQuery, String number);


    io.reactivex.Completable insertCharge(LiveOrderServiceData charge);

    io.reactivex.Completable updateCharge(LiveOrderServiceData charge);

}
