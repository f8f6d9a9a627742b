package com.obtevia.renvivik.fnbgo.cache.module;

import app.data.model.CodeLabel;
import app.data.model.CodeLabelEntry;
import app.data.model.KeyValueEntry;
import app.data.model.LookupEntry;
import app.data.model.Order;
import app.data.model.OrderItem;
import app.data.model.ProductDetailPO;

import io.realm.annotations.RealmModule;

/**
 * Module used for handling sales data
 *
 */
@RealmModule(
        classes = {
                Order.class,
                OrderItem.class,
                ProductDetailPO.class,
                LookupEntry.class,
                KeyValueEntry.class,
                CodeLabelEntry.class,
                CodeLabel.class}
)
public class SalesModule {
}
