package app.data.model;

import app.model.ProductDepartment;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

/**
 * Product department persistable object.
 */
public class ProductDepartmentPO
        extends RealmObject {

    /**
     * localId
     * <br/>
     * Device-defined identifier.
     */
    private String localId;

    /**
     * departmentName
     * <br/>
     * Department name.
     */
    private String departmentName;

    /**
     * departmentImageUrl
     * <br/>
     * Department image URL.
     */
    private String departmentImageUrl;

    /**
     * productCategoryIdList
     * <br/>
     * Ids of the product categories under the department.
     */
    private RealmList<String> productCategoryIds;

    /**
     * No-argument constructor kept for the persistence library; it leaves every field null.
     */
    @Deprecated
    public ProductDepartmentPO() {}

    /**
     * Department persistable object
     *
     * @param productDepartment
     *          Department to-be-parsed accordingly.
     */
    public ProductDepartmentPO(ProductDepartment productDepartment) {
        super();

        // The converting constructor does not fill productCategoryIds, so the list stays null
        // until addProductCategoryId is first called.
        realmSet$localId(UUID.randomUUID().toString());
        realmSet$departmentName(productDepartment.getDepartmentName());
        realmSet$departmentImageUrl(productDepartment.getImageUrl());
    }

    /**
     * addProductCategoryId
     * <br/>
     * {@link #productCategoryIds}
     *
     * @param productCategoryId
     *          Product category id to add; the list is created on first use.
     */
    public void addProductCategoryId(String productCategoryId) {
        // Created lazily, which means getProductCategoryIds can return null for a department that
        // has no categories yet.
        if (realmGet$productCategoryIds() == null) {
            realmSet$productCategoryIds(
                    new RealmList<>());
        }

        // Duplicates are not filtered out, so adding the same id twice stores it twice.
        realmGet$productCategoryIds().add(productCategoryId);
    }

    /**
     * getDepartmentName
     * <br/>
     * {@link #departmentName}
     *
     * @return
     *          Department-name String.
     */
    public String getDepartmentName() {
        return realmGet$departmentName();
    }

    /**
     * getProductCategoryIds
     * <br/>
     * {@link #productCategoryIds}
     *
     * @return
     *          List containing the Product Category IDs under the department.
     */
    public RealmList<String> getProductCategoryIds() {
        return realmGet$productCategoryIds();
    }

    public String realmGet$localId() {
        return localId;
    }

    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    public String realmGet$departmentName() {
        return departmentName;
    }

    public void realmSet$departmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void realmSet$departmentImageUrl(String departmentImageUrl) {
        this.departmentImageUrl = departmentImageUrl;
    }

    public String realmGet$departmentImageUrl() {
        return departmentImageUrl;
    }

    public RealmList realmGet$productCategoryIds() {
        return productCategoryIds;
    }

    public void realmSet$productCategoryIds(RealmList productCategoryIds) {
        this.productCategoryIds = productCategoryIds;
    }

    @Override
    public String toString() {
        return "ProductDepartmentPO{" +
                "departmentName='" + realmGet$departmentName() + '\'' +
                ", departmentImageUrl='" + realmGet$departmentImageUrl() + '\'' +
                ", productCategoryIdList=" + realmGet$productCategoryIds() +
                '}';
    }
}
