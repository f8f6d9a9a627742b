package app.data.store;

import app.model.ProductCategory;
import app.model.ProductDepartment;
import app.data.model.ProductCategoryPO;
import app.data.model.ProductDepartmentPO;
import app.data.model.ProductDynamicModifierPO;
import app.data.model.ProductModifierGroupPO;
import app.data.model.ProductModifierPO;
import app.data.model.ProductPO;

import io.realm.RealmQuery;
import io.realm.u;
import io.realm.y;

import java.util.List;

/**
 * Keeps the local menu: categories, departments derived from them, and product and modifier
 * records.
 */
public class MenuDao {

    /**
     * All six menu tables are cleared in one transaction so no partial menu is left behind by this
     * step.
     */
    public static void clearAll() {
        u realm = u.r0();
        realm.beginTransaction();

        realm.p0(ProductDepartmentPO.class);
        realm.p0(ProductCategoryPO.class);
        realm.p0(ProductPO.class);
        realm.p0(ProductDynamicModifierPO.class);
        realm.p0(ProductModifierGroupPO.class);
        realm.p0(ProductModifierPO.class);

        realm.n();
        realm.close();
    }

    /**
     * Categories are saved before departments, each in its own transaction; a null list leaves the
     * menu empty.
     */
    public static void replaceAll(List<ProductCategory> categories) {
        clearAll();
        saveCategories(categories);
        saveDepartments(categories);
    }

    private static y<ProductCategoryPO> createCategories(List<ProductCategory> categories) {
        y<ProductCategoryPO> table = new y<>();

        if (categories != null) {

            for (ProductCategory category : categories) {
                table.add(new ProductCategoryPO(category));
            }

        }

        return table;
    }

    /**
     * Builds one department per distinct name across all categories and records which category ids
     * point to each.
     */
    private static y<ProductDepartmentPO> createDepartments(List<ProductCategory> categories) {
        ProductDepartmentPO entity;
        y<ProductDepartmentPO> table = new y<>();

        if (categories != null) {

            for (ProductCategory category : categories) {

                if (category.getDepartments() != null) {

                    for (ProductDepartment department : category.getDepartments()) {
                        entity = null;

                        // The first department has nothing to compare with, so it is added
                        // directly.
                        if (table.size() <= 0) {

                            entity = new ProductDepartmentPO(department);
                            table.add(entity);

                        } else {

                            // correct department
                            for (ProductDepartmentPO item : table) {
                                // Matching is by name only, so two departments sharing a name
                                // merge into one record. A null name on a stored item throws here.
                                if (item.getDepartmentName().equals(department.getDepartmentName())) {
                                    entity = item;
                                }
                            }

                            if (entity == null) {
                                entity = new ProductDepartmentPO(department);
                                table.add(entity);
                            }

                        }

                        // add category id in department
                        entity.addProductCategoryId(category.getCategoryId());
                    }

                }

            }

        }

        return table;
    }

    public static List<ProductCategoryPO> listCategories() {
        u realm = u.r0();
        RealmQuery<ProductCategoryPO> query = realm.A0(ProductCategoryPO.class);
        List<ProductCategoryPO> result = realm.g0(query.h());
        realm.close();
        return result;
    }

    public static ProductCategoryPO getCategory(String categoryId) {
        u realm = u.r0();
        RealmQuery<ProductCategoryPO> query = realm.A0(ProductCategoryPO.class);
        query.d("categoryId", categoryId);
        ProductCategoryPO result = query.i();

        if (result != null) {
            result = realm.e0(result);
        }

        realm.close();
        return result;
    }

    public static ProductPO getItem(String itemId) {
        u realm = u.r0();
        RealmQuery<ProductPO> query = realm.A0(ProductPO.class);
        query.d("itemId", itemId);
        ProductPO result = query.i();

        if (result != null) {
            result = realm.e0(result);
        }

        realm.close();
        return result;
    }

    public static ProductDepartmentPO getDepartment(String departmentName) {
        u realm = u.r0();
        RealmQuery<ProductDepartmentPO> query = realm.A0(ProductDepartmentPO.class);
        query.d("departmentName", departmentName);
        ProductDepartmentPO result = query.i();

        if (result != null) {
            result = realm.e0(result);
        }

        realm.close();
        return result;
    }

    public static List<ProductDepartmentPO> listDepartments() {
        u realm = u.r0();
        RealmQuery<ProductDepartmentPO> query = realm.A0(ProductDepartmentPO.class);
        List<ProductDepartmentPO> result = realm.g0(query.h());
        realm.close();
        return result;
    }

    private static void saveCategories(List<ProductCategory> categories) {
        u realm = u.r0();
        realm.beginTransaction();
        realm.y0(createCategories(categories));
        realm.n();
        realm.close();
    }

    private static void saveDepartments(List<ProductCategory> categories) {
        y<ProductDepartmentPO> departments = createDepartments(categories);

        // Opening a Realm is skipped when no category lists any department.
        if (departments.size() > 0) {
            u realm = u.r0();
            realm.beginTransaction();
            realm.y0(departments);
            realm.n();
            realm.close();
        }

    }

}
