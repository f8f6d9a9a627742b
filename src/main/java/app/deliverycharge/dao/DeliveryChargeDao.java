package app.deliverycharge.dao;

import app.model.liveorder.LiveOrderResponse;

import f.a.q;

import java.util.List;

/**
 * Room data access for the DeliveryChargePO table, with every operation deferred until
 * subscription.
 */
public interface DeliveryChargeDao {
    f.a.b insert(LiveOrderResponse deliveryChargePO);

    /**
     * Emits the full table as a list.
     */
    q<List<LiveOrderResponse>> getAll();

    f.a.b deleteAll();

}
