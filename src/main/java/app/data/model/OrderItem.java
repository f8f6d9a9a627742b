/*
 * Holds one invoice line in an Order's items list, copied field by field from a SalesItem when the
 * Order is built. Values are set only by that constructor and read through a subset of getters,
 * and the class has no primary key.
 */
package app.data.model;

import app.model.SalesItem;

import io.realm.RealmObject;

/**
 * 关联类 - Order 中的 items 字段
 */
public class OrderItem extends RealmObject {
    /**
     * Without a primary key Realm stores every OrderItem as its own row and does not merge
     * duplicates; itemNumber holds the SalesItem id.
     */
    private long itemNumber;
    /**
     * Taken from the SalesItem's item id; nothing here links it to the parent Order's orderNumber.
     */
    private long orderNumber;
    /**
     * Kept as the raw date string; unlike Order's dates it is not parsed.
     */
    private String salesDate;
    private String code;
    private String itemType;
    private String model;
    private String barcode;
    private double unitPrice;
    private double quantity;
    private double deliveryQuantity;
    private double profit;
    private double discountPercentage;
    private double discountAmount;
    private String instoreOutlet;
    private String brand;
    private String itemCode;
    private String category;
    private String remark;
    private String packageCode;
    private String pcid;
    private String alternateLookup;
    private String supplierCode;
    private String scanCode;
    private String discountRemark;
    private String orderSource;
    private double price;
    private String batchNo;
    private String targetName;
    private String currencyCode;
    private String tag;
    private String warehouseCode;
    private String sourceName;
    private String referenceId;
    private double gstAmount;
    private double totalTaxAmount;
    private boolean gstInclusive;
    private double quantityOfBill;
    private String baseUnit;
    private double subtotal;
    private double deposit;
    private double cost;
    private double advanceDiscount;
    private boolean batchControl;
    private boolean serviceCharge;
    private String categoryCode;
    private boolean print;
    private double originalPrice;
    private String fullName;
    private String invoiceCode;
    private String note;
    private boolean foc;
    private String productionCode;
    private String availableStatus;
    private String deliveryId;

    /**
     * Required by Realm to create instances when reading; every field keeps its default.
     */
    @Deprecated
    public OrderItem() {
    }

    /**
     * item must be non-null; values are copied as they are, with no parsing, defaults or null
     * checks, so null strings stay null.
     */
    public OrderItem(SalesItem item) {
        this.itemNumber = item.getId();
        this.orderNumber = item.getItemId();
        this.salesDate = item.getSalesDate();
        // code holds the item name and barcode the description.
        this.code = item.getItemName();
        this.itemType = item.getItemType();
        this.model = item.getModel();
        this.barcode = item.getDescription();
        this.unitPrice = item.getUnitPrice();
        this.quantity = item.getQuantity();
        this.deliveryQuantity = item.getDeliveryQuantity();
        this.profit = item.getProfit();
        this.discountPercentage = item.getDiscountPercentage();
        this.discountAmount = item.getDiscountAmount();
        this.instoreOutlet = item.getInstoreOutlet();
        this.brand = item.getBrand();
        this.itemCode = item.getItemCode();
        this.category = item.getCategory();
        this.remark = item.getRemark();
        this.packageCode = item.getPackageCode();
        this.pcid = item.getPcid();
        this.alternateLookup = item.getAlternateLookup();
        // supplierCode holds the sales person.
        this.supplierCode = item.getSalesPerson();
        this.scanCode = item.getScanCode();
        this.discountRemark = item.getDiscountRemark();
        this.orderSource = item.getOrderSource();
        // price stores the item's GST percentage, not a money amount.
        this.price = item.getGstPercentage();
        this.batchNo = item.getBatchNo();
        // targetName takes the delivery info and currencyCode the item index.
        this.targetName = item.getDeliveryInfo();
        this.currencyCode = item.getItemIndex();
        this.tag = item.getTag();
        this.warehouseCode = item.getWarehouseCode();
        this.sourceName = item.getSourceName();
        this.referenceId = item.getReferenceId();
        this.gstAmount = item.getGstAmount();
        this.totalTaxAmount = item.getTotalTaxAmount();
        this.gstInclusive = item.isGstInclusive();
        // quantityOfBill stores the item's total discount amount.
        this.quantityOfBill = item.getTotalDiscountAmount();
        this.baseUnit = item.getBaseUnit();
        this.subtotal = item.getSubtotal();
        this.deposit = item.getDeposit();
        this.cost = item.getCost();
        this.advanceDiscount = item.getAdvanceDiscount();
        this.batchControl = item.isBatchControl();
        this.serviceCharge = item.isServiceCharge();
        this.categoryCode = item.getCategoryCode();
        this.print = item.isPrint();
        this.originalPrice = item.getOriginalPrice();
        this.fullName = item.getFullName();
        this.invoiceCode = item.getInvoiceCode();
        this.note = item.getNote();
        this.foc = item.isFoc();
        this.productionCode = item.getProductionCode();
        this.availableStatus = item.getAvailableStatus();
        this.deliveryId = item.getDeliveryId();
    }

    /**
     * Only these eleven getters exist; fields such as gstAmount, cost or foc have none.
     */
    public double getDiscountAmount() { return discountAmount; }

    public double getDiscountPercentage() { return discountPercentage; }

    public long getItemNumber() { return itemNumber; }

    public String getItemCode() { return itemCode; }

    public long getOrderNumber() { return orderNumber; }

    public String getCode() { return code; }

    public String getPcid() { return pcid; }

    public double getQuantity() { return quantity; }

    public String getRemark() { return remark; }

    public String getSupplierCode() { return supplierCode; }

    public double getUnitPrice() { return unitPrice; }
}
