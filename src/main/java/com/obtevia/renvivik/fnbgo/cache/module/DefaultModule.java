package com.obtevia.renvivik.fnbgo.cache.module;

import app.data.model.CompanyInfo;
import app.data.model.MenuGroup;
import app.data.model.ModifierGroup;
import app.data.model.ModifierSet;
import app.data.model.PricedUnit;
import app.data.model.Product;
import app.data.model.ProductCategoryPO;
import app.data.model.ProductDepartmentPO;
import app.data.model.ProductDynamicModifierPO;
import app.data.model.ProductGroup;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;
import app.data.model.ProductPO;
import app.data.model.Sale;
import app.data.model.Setting;
import app.data.model.TableInfo;

import io.realm.annotations.RealmModule;

/**
 * Realm module with the default model classes
 */
@RealmModule(
        classes =
                {
                        Product.class,
                        Sale.class,
                        CompanyInfo.class,
                        ProductCategoryPO.class,
                        ProductDepartmentPO.class,
                        ProductDynamicModifierPO.class,
                        ProductModifierGroupPO.class,
                        ProductModifierPO.class,
                        ProductPO.class,
                        PricedUnit.class,
                        ProductGroup.class,
                        TableInfo.class,
                        ModifierSet.class,
                        ModifierGroup.class,
                        MenuGroup.class,
                        Setting.class
                }
)
public class DefaultModule {
}
