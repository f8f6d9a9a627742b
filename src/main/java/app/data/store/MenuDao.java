/*
 * Caches the menu. A list of ProductCategory is stored as ProductCategoryPO records, and the
 * departments named inside those categories are merged into ProductDepartmentPO records, each of
 * which collects the ids of the categories that list it. replaceAll wipes all the menu tables,
 * then writes the categories, then the departments, each step in its own transaction. Every public
 * read opens the default Realm, copies what it finds out of it and closes it, so the results stay
 * usable afterwards.
 */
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
import io.realm.Realm;
import io.realm.RealmList;

import java.util.List;

public class MenuDao {

    /**
     * Removes all six menu record types, product and modifier records included, in one
     * transaction, so either all the tables are emptied or none are.
     */
    public static void clearAll() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        realm.delete(ProductDepartmentPO.class);
        realm.delete(ProductCategoryPO.class);
        realm.delete(ProductPO.class);
        realm.delete(ProductDynamicModifierPO.class);
        realm.delete(ProductModifierGroupPO.class);
        realm.delete(ProductModifierPO.class);

        realm.commitTransaction();
        realm.close();
    }

    public static void replaceAll(List<ProductCategory> categories) {
        // Clearing first means categories and departments missing from the new list do not
        // survive; insertOrUpdate alone would leave them in place.
        clearAll();
        saveCategories(categories);
        saveDepartments(categories);
    }

    /**
     * A null list gives an empty RealmList, and inserting that writes nothing.
     */
    private static RealmList<ProductCategoryPO> createCategories(List<ProductCategory> categories) {
        RealmList<ProductCategoryPO> table = new RealmList<>();

        if (categories != null) {

            for (ProductCategory category : categories) {
                table.add(new ProductCategoryPO(category));
            }

        }

        return table;
    }

    /**
     * Merges departments by name across categories, keeping the order in which they are first
     * seen. For example, category A listing departments X and Y and category B listing X gives X
     * with ids A and B, then Y with id A.
     */
    private static RealmList<ProductDepartmentPO> createDepartments(List<ProductCategory> categories) {
        ProductDepartmentPO entity;
        RealmList<ProductDepartmentPO> table = new RealmList<>();

        if (categories != null) {

            for (ProductCategory category : categories) {

                if (category.getDepartments() != null) {

                    for (ProductDepartment department : category.getDepartments()) {
                        entity = null;

                        // The first department found always starts the table, since there is
                        // nothing yet to compare it against.
                        if (table.size() <= 0) {

                            entity = new ProductDepartmentPO(department);
                            table.add(entity);

                        } else {

                            // correct department
                            for (ProductDepartmentPO item : table) {
                                // The table never holds two departments with one name, so at most
                                // one item matches; a stored department with a null name would
                                // throw here.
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

    /**
     * Returns every stored category, or an empty list when none are stored.
     */
    public static List<ProductCategoryPO> listCategories() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductCategoryPO> query = realm.where(ProductCategoryPO.class);
        List<ProductCategoryPO> result = realm.copyFromRealm(query.findAll());
        realm.close();
        return result;
    }

    public static ProductCategoryPO getCategory(String categoryId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductCategoryPO> query = realm.where(ProductCategoryPO.class);
        query.equalTo("categoryId", categoryId);
        ProductCategoryPO result = query.findFirst();

        if (result != null) {
            result = realm.copyFromRealm(result);
        }

        realm.close();
        return result;
    }

    public static ProductPO getItem(String itemId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductPO> query = realm.where(ProductPO.class);
        query.equalTo("itemId", itemId);
        ProductPO result = query.findFirst();

        if (result != null) {
            result = realm.copyFromRealm(result);
        }

        realm.close();
        return result;
    }

    /**
     * Matches on departmentName, the same key createDepartments merges on; gives null when absent.
     */
    public static ProductDepartmentPO getDepartment(String departmentName) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductDepartmentPO> query = realm.where(ProductDepartmentPO.class);
        query.equalTo("departmentName", departmentName);
        ProductDepartmentPO result = query.findFirst();

        if (result != null) {
            result = realm.copyFromRealm(result);
        }

        realm.close();
        return result;
    }

    public static List<ProductDepartmentPO> listDepartments() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ProductDepartmentPO> query = realm.where(ProductDepartmentPO.class);
        List<ProductDepartmentPO> result = realm.copyFromRealm(query.findAll());
        realm.close();
        return result;
    }

    private static void saveCategories(List<ProductCategory> categories) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(createCategories(categories));
        realm.commitTransaction();
        realm.close();
    }

    private static void saveDepartments(List<ProductCategory> categories) {
        RealmList<ProductDepartmentPO> departments = createDepartments(categories);

        // When there are no departments to write, no Realm is opened at all.
        if (departments.size() > 0) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.insertOrUpdate(departments);
            realm.commitTransaction();
            realm.close();
        }

    }

}
