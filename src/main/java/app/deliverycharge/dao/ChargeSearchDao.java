package app.deliverycharge.dao;

import app.model.liveorder.LiveOrderServiceData;

import f.a.f_2;
import f.a.j_2;

import java.util.List;

/**
 * Queries and writes over LiveOrderServiceData charges.
 */
public interface ChargeSearchDao {

    j_2<LiveOrderServiceData> findById(String id);


    j_2<List<LiveOrderServiceData>> searchCharges(String searchQuery, String number, int iconResId);

    j_2<List<LiveOrderServiceData>> searchActiveCharges(String searchQuery, String number, int iconResId);


    j_2<List<LiveOrderServiceData>> filterCharges(String searchQuery, String number, int iconResId);

    j_2<List<LiveOrderServiceData>> sortCharges(String searchQuery, String number, int iconResId);

    j_2<List<LiveOrderServiceData>> pageCharges(String searchQuery, String number, int iconResId);

    j_2<List<LiveOrderServiceData>> listCharges(String searchQuery, String number, int iconResId);

    /**
     * Unlike the other searches this takes no icon id and returns a different stream type.
     */
    f_2<List<LiveOrderServiceData>> pagedCharges(String searchQuery, String number);


    f.a.b insertCharge(LiveOrderServiceData charge);

    f.a.b deleteCharge(LiveOrderServiceData charge);

}
