/*
 * Converts a ProductModifier, one group of choices attached to a dynamic modifier, into a record
 * Realm can store. The constructor copies the group id, type, selection bounds and name, and
 * assigns a fresh random UUID as localId. It turns each ProductSelection into a ProductModifierPO
 * held in items. Getters read through the realmGet$ accessors, and the type can be read only
 * through realmGet$type.
 */
package app.data.model;

import app.model.ProductModifier;
import app.model.ProductSelection;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

/**
 * Product modifier group persistable object.
 */
public class ProductModifierGroupPO
        extends RealmObject {

    /**
     * groupId
     * <br/>
     * Modifier group identifier.
     */
    private String groupId;

    /**
     * type
     * <br/>
     * Modifier group type.
     */
    private String type;

    /**
     * minSelection
     * <br/>
     * Minimum number of selections.
     */
    private int minSelection;

    /**
     * maxSelection
     * <br/>
     * Maximum number of selections.
     */
    private int maxSelection;

    /**
     * groupName
     * <br/>
     * Modifier group name.
     */
    private String groupName;

    /**
     * items
     * <br/>
     * Modifiers in the group.
     */
    private RealmList<ProductModifierPO> items;

    /**
     * Random UUID per construction, separate from groupId, which comes from the source.
     */
    private String localId;

    /**
     * No-argument form Realm uses to instantiate stored objects; it leaves items null and both
     * selection bounds at 0.
     */
    public ProductModifierGroupPO() {}

    public ProductModifierGroupPO(ProductModifier productModifier) {
        super();

        realmSet$localId(UUID.randomUUID().toString());
        realmSet$groupId(productModifier.getGroupId());
        realmSet$type(productModifier.getType());
        // The minimum and maximum selection counts are copied as given, with no check made between
        // them here.
        realmSet$minSelection(productModifier.getMinSelection());
        realmSet$maxSelection(productModifier.getMaxSelection());
        realmSet$groupName(productModifier.getGroupName());

        // Null selections become an empty items list, and each ProductSelection yields one
        // ProductModifierPO in source order, so items is never null on objects built here.
        RealmList<ProductModifierPO> realmList = new RealmList<>();
        if (productModifier.getSelections() != null) {
            for (ProductSelection productSelection : productModifier.getSelections()) {
                realmList.add(new ProductModifierPO(productSelection));
            }
        }
        realmSet$items(realmList);
    }

    public int getMaxSelection() {
        return realmGet$maxSelection();
    }

    public int getMinSelection() {
        return realmGet$minSelection();
    }

    public String realmGet$localId() {
        return localId;
    }

    public void realmSet$localId(String localId) {
        this.localId = localId;
    }

    public String realmGet$groupName() {
        return groupName;
    }

    public void realmSet$groupName(String groupName) {
        this.groupName = groupName;
    }

    public int realmGet$minSelection() {
        return minSelection;
    }

    public void realmSet$minSelection(int minSelection) {
        this.minSelection = minSelection;
    }

    public int realmGet$maxSelection() {
        return maxSelection;
    }

    public void realmSet$maxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public String getGroupId() {
        return realmGet$groupId();
    }

    public String getGroupName() {
        return realmGet$groupName();
    }

    public RealmList<ProductModifierPO> getItems() {
        return realmGet$items();
    }

    public String realmGet$groupId() {
        return groupId;
    }

    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    public String realmGet$type() {
        return type;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    /**
     * Raw list type; getItems returns it as RealmList<ProductModifierPO>, so anything passed to
     * realmSet$items must hold only ProductModifierPO elements.
     */
    public RealmList realmGet$items() {
        return items;
    }

    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ProductModifierGroupPO{" +
                "groupId='" + realmGet$groupId() + '\'' +
                ", type='" + realmGet$type() + '\'' +
                ", minSelection=" + realmGet$minSelection() + '\'' +
                ", maxSelection=" + realmGet$maxSelection() + '\'' +
                ", groupName='" + realmGet$groupName() + '\'' +
                ", items=" + realmGet$items() +
                '}';
    }
}
