package app.data.model;

import java.util.Objects;

/**
 * Product out-of-stock item persistable object.
 */
public class OutOfStockItemPO {

    /**
     * Kind of entry an out-of-stock item refers to.
     */
    public enum ItemType {
        /**
         * HEADER, ITEM and MODIFIER are the only kinds an out-of-stock entry can carry; adding a
         * kind changes what callers switching on this type must handle.
         */
        HEADER, ITEM, MODIFIER;
    }

    /**
     * Set only by the constructor and never changed afterwards, so an item keeps the kind it was
     * created with.
     */
    private ItemType itemType;

    /**
     * outOfStockId
     * <br/>
     * Identifier of the out-of-stock record.
     */
    private String outOfStockId;

    /**
     * itemId
     * <br/>
     * Item identifier; two items are equal when their item ids are equal.
     */
    private String itemId;

    /**
     * itemName
     * <br/>
     * Item name.
     */
    private String itemName;

    /**
     * itemCode
     * <br/>
     * Item code.
     */
    private String itemCode;

    /**
     * itemCategory
     * <br/>
     * Item category.
     */
    private String itemCategory;

    /**
     * Stored and returned as a plain int with no range check; the setter's parameter is named
     * qtyOrStatus, but nothing here gives the value a meaning.
     */
    private int rules;

    /**
     * isAvailable
     * <br/>
     * Flag indicates the availability of the item.
     */
    private boolean isAvailable;

    /**
     * remainingQuantity
     * <br/>
     * The quantity left in respect of an out of stock item.
     */
    private int remainingQuantity;

    /**
     * The original value of {@code isAvailable}.
     */
    private boolean isAvailableOriginally;

    /**
     * The original value of {@code remainingQuantity}.
     */
    private int originalRemainingQuantity;

    /**
     * Out-of-stock item persistable object.
     *
     * @param itemType
     *          The item type.
     * @param itemId
     *          The item id.
     * @param itemName
     *          The item name.
     * @param itemCode
     *          The item code.
     * @param itemCategory
     *          The item category.
     * @param rules
     *          The rules value.
     * @param isAvailableOriginally
     *          The original availability of the item.
     * @param originalRemainingQuantity
     *          The original quantity left in respect of an out of stock item.
     * @param isAvailable
     *          Boolean indicates the availability of the item.
     * @param remainingQuantity
     *          The quantity left in respect of an out of stock item.
     */
    public OutOfStockItemPO(ItemType itemType, String itemId, String itemName, String itemCode, String itemCategory,
                            int rules, boolean isAvailableOriginally, int originalRemainingQuantity, boolean isAvailable,
                            int remainingQuantity) {
        // The original and current availability and quantity are taken as separate arguments, so a
        // caller can compare them later to see whether the item changed since it was loaded.
        this.itemType = itemType;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCode = itemCode;
        this.itemCategory = itemCategory;
        this.rules = rules;
        this.isAvailableOriginally = isAvailableOriginally;
        this.originalRemainingQuantity = originalRemainingQuantity;
        this.isAvailable = isAvailable;
        this.remainingQuantity = remainingQuantity;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    /**
     * getItemCode
     * <br/>
     * {@link #itemCode}
     *
     * @return
     *          Null or non-null String
     */
    public String getItemCode() {
        return itemCode;
    }

    /**
     * getItemId
     * <br/>
     * {@link #itemId}
     *
     * @return
     *          Null or non-null String
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * getItemName
     * <br/>
     * {@link #itemName}
     *
     * @return
     *          Null or non-null String
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * getItemType
     * <br/>
     * {@link #itemType}
     *
     * @return
     *          The item type.
     */
    public ItemType getItemType() {
        return itemType;
    }

    public int getOriginalRemainingQuantity() {
        return originalRemainingQuantity;
    }

    /**
     * Not set by the constructor, so this is null until setOutOfStockId is called.
     */
    public String getOutOfStockId() {
        return outOfStockId;
    }

    public int getRemainingQuantity() {
        return remainingQuantity;
    }

    public int getRules() {
        return rules;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isAvailableOriginally() {
        return isAvailableOriginally;
    }

    /**
     * equals
     * <br/>
     * Instances are equal when their '{@code itemId}' values are equal.
     *
     * @param object
     *          A generic object.
     * @return
     *          When both item ids are equal.
     */
    @Override
    public boolean equals(Object object) {
        // Equality and hashing use only itemId, so two entries with the same id but different
        // quantities or availability count as duplicates in sets and maps.
        if (this == object) return true;

        if (!(object instanceof OutOfStockItemPO)) return false;

        OutOfStockItemPO that = (OutOfStockItemPO) object;
        // Two instances whose itemId is null are equal to each other.
        return Objects.equals(itemId, that.itemId);
    }

    /**
     * hashCode
     * <br/>
     * Derived from the '{@code itemId}' only.
     *
     * @return
     *          The hash-code for itemId.
     */
    @Override
    public int hashCode() {
        // Must stay in step with equals: changing itemId while the object sits in a HashSet or
        // HashMap would leave it filed under the old hash.
        return Objects.hash(itemId);
    }

    /**
     * setAvailable
     * <br/>
     * {@link #isAvailable}
     *
     * @param isAvailable
     *          Boolean parameter.
     */
    public void setAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setAvailableOriginally(boolean isAvailableOriginally) {
        this.isAvailableOriginally = isAvailableOriginally;
    }

    /**
     * setOriginalRemainingQuantity
     * <br/>
     * {@link #originalRemainingQuantity}
     *
     * @param originalRemainingQuantity
     *          Integer parameter.
     */
    public void setOriginalRemainingQuantity(int originalRemainingQuantity) {
        this.originalRemainingQuantity = originalRemainingQuantity;
    }

    /**
     * The only way to assign outOfStockId; it is excluded from equals and hashCode.
     */
    public void setOutOfStockId(String outOfStockId) {
        this.outOfStockId = outOfStockId;
    }

    /**
     * setRemainingQuantity
     * <br/>
     * {@link #remainingQuantity}
     *
     * @param remainingQuantity
     *          Integer parameter.
     */
    public void setRemainingQuantity(int remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    /**
     * setRules
     * <br/>
     * {@link #rules}
     *
     * @param qtyOrStatus
     *          The rules value.
     */
    public void setRules(int qtyOrStatus) {
        this.rules = qtyOrStatus;
    }

    @Override
    public String toString() {
        return "OutOfStockItemPO{" +
                "itemType=" + itemType +
                ", outOfStockId='" + outOfStockId + '\'' +
                ", " + "itemId='" + itemId + '\'' +
                ", itemName='" + itemName + '\'' +
                ", itemCode='" + itemCode + '\'' +
                ", itemCategory='" + itemCategory + '\'' +
                ", rules=" + rules +
                ", isAvailable=" + isAvailable +
                ", remainingQuantity=" + remainingQuantity +
                ", isAvailableOriginally=" + isAvailableOriginally +
                ", originalRemainingQuantity=" + originalRemainingQuantity +
                '}';
    }
}
