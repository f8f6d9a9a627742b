package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A menu category of an outlet, with its products and the departments it is listed under.
 */
public class ProductCategory {

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryImageUrl")
    private String categoryImageUrl;

    @SerializedName("colorHex")
    private String colorHex;

    @SerializedName("departments")
    private List<ProductDepartment> departments;

    @SerializedName("products")
    private List<ProductItem> products;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public String getColorHex() {
        return colorHex;
    }

    public List<ProductDepartment> getDepartments() {
        return departments;
    }

    public List<ProductItem> getProducts() {
        return products;
    }
}
