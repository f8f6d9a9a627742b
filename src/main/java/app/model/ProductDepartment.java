package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A department that menu categories are grouped under.
 */
public class ProductDepartment {

    @SerializedName("departmentName")
    private String departmentName;

    @SerializedName("imageUrl")
    private String imageUrl;

    public String getDepartmentName() {
        return departmentName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
