package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A modifier group of a variant (for example add-ons): how many of its selections may be chosen,
 * and the selections.
 */
public class ProductModifier {

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("groupName")
    private String groupName;

    @SerializedName("type")
    private String type;

    @SerializedName("minSelection")
    private int minSelection;

    @SerializedName("maxSelection")
    private int maxSelection;

    @SerializedName("selections")
    private List<ProductSelection> selections;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getType() {
        return type;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public List<ProductSelection> getSelections() {
        return selections;
    }
}
