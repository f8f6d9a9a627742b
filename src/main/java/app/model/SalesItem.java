/*
 * Mirrors one sales line as parsed by Gson. It carries item identity, quantities and prices,
 * discount, tax and service-charge figures, commissions, batch data, custom values and order
 * links. Every field has a getter except the commission, custom value, price scheme and matrix
 * fields. There are no setters, so values come only from the JSON. A missing numeric key leaves 0
 * or 0.0, a missing boolean leaves false, and a missing string or price scheme leaves null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class SalesItem {

    /**
     * Batch data is a flag plus strings. batchExpiryDate is not parsed as a date here, so any
     * checks against it must parse it first.
     */
    @SerializedName("batchControl")
    private boolean batchControl;

    @SerializedName("category")
    private String category;

    @SerializedName("batchExpiryDate")
    private String batchExpiryDate;

    @SerializedName("batchNo")
    private String batchNo;

    @SerializedName("batchOutletId")
    private String batchOutletId;

    @SerializedName("brand")
    private String brand;

    /**
     * businessDateTime, like salesDate, is kept as a string. Comparing two values is textual
     * unless the caller parses them.
     */
    @SerializedName("businessDateTime")
    private String businessDateTime;

    /**
     * Eight commission fields, four amounts and four rates, are filled by Gson, but no getter
     * exposes them.
     */
    @SerializedName("commissionFour")
    private double commissionFour;

    @SerializedName("commissionOne")
    private double commissionOne;

    @SerializedName("commissionRateFour")
    private double commissionRateFour;

    @SerializedName("commissionRateOne")
    private double commissionRateOne;

    @SerializedName("commissionRateThree")
    private double commissionRateThree;

    @SerializedName("commissionRateTwo")
    private double commissionRateTwo;

    @SerializedName("commissionThree")
    private double commissionThree;

    @SerializedName("commissionTwo")
    private double commissionTwo;

    @SerializedName("cost")
    private double cost;

    /**
     * Fifteen customValue strings, declared out of numeric order, also have no getters.
     * Declaration order has no effect on how Gson matches keys.
     */
    @SerializedName("customValueEight")
    private String customValueEight;

    @SerializedName("customValueEleven")
    private String customValueEleven;

    @SerializedName("customValueFifteen")
    private String customValueFifteen;

    @SerializedName("customValueFive")
    private String customValueFive;

    @SerializedName("customValueFour")
    private String customValueFour;

    @SerializedName("customValueFourteen")
    private String customValueFourteen;

    @SerializedName("customValueNine")
    private String customValueNine;

    @SerializedName("customValueOne")
    private String customValueOne;

    @SerializedName("customValueSeven")
    private String customValueSeven;

    @SerializedName("customValueSix")
    private String customValueSix;

    @SerializedName("customValueTen")
    private String customValueTen;

    @SerializedName("customValueThirteen")
    private String customValueThirteen;

    @SerializedName("customValueThree")
    private String customValueThree;

    @SerializedName("customValueTwelve")
    private String customValueTwelve;

    @SerializedName("customValueTwo")
    private String customValueTwo;

    @SerializedName("description")
    private String description;

    /**
     * Discount amount and percentage are stored side by side as sent. Nothing here derives one
     * from the other or checks that they agree.
     */
    @SerializedName("discountAmount")
    private double discountAmount;

    @SerializedName("discountPercentage")
    private double discountPercentage;

    @SerializedName("discountRemark")
    private String discountRemark;

    /**
     * enterPrice, unitPrice and originalPrice are separate values taken from the JSON. No price is
     * computed in this class.
     */
    @SerializedName("enterPrice")
    private double enterPrice;

    @SerializedName("deliveryQuantity")
    private double deliveryQuantity;

    /**
     * gstAmount, gstPercentage, gstInclusive and totalTaxAmount arrive independently. No tax
     * arithmetic happens here; the flag is only stored and returned.
     */
    @SerializedName("gstAmount")
    private double gstAmount;

    /**
     * foc defaults to false when the key is absent.
     */
    @SerializedName("foc")
    private boolean foc;

    @SerializedName("gstInclusive")
    private boolean gstInclusive;

    @SerializedName("gstPercentage")
    private double gstPercentage;

    /**
     * id and itemId are parsed as 64-bit integers, unlike the string ids used by the other models
     * in this package.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("instoreOutlet")
    private String instoreOutlet;

    @SerializedName("itemCode")
    private String itemCode;

    @SerializedName("itemId")
    private long itemId;

    /**
     * itemIndex is a string, so sorting by it is textual. For example, 10 sorts before 9.
     */
    @SerializedName("itemIndex")
    private String itemIndex;

    @SerializedName("itemName")
    private String itemName;

    @SerializedName("itemType")
    private String itemType;

    @SerializedName("model")
    private String model;

    @SerializedName("orderSource")
    private String orderSource;

    @SerializedName("packageCode")
    private String packageCode;

    @SerializedName("pcid")
    private String pcid;

    /**
     * The only nested object in this class. Gson fills it as a PriceList, but no getter returns
     * it.
     */
    @SerializedName("priceSchemes")
    private PriceList priceSchemes;

    @SerializedName("profit")
    private double profit;

    @SerializedName("promoGroup")
    private String promoGroup;

    /**
     * quantity, like deliveryQuantity, is a double, so fractional quantities such as 0.5 pass
     * through unchanged.
     */
    @SerializedName("quantity")
    private double quantity;

    @SerializedName("remark")
    private String remark;

    @SerializedName("salesDate")
    private String salesDate;

    @SerializedName("salesPerson")
    private String salesPerson;

    @SerializedName("salesType")
    private String salesType;

    @SerializedName("scanCode")
    private String scanCode;

    @SerializedName("serviceChargePercentage")
    private double serviceChargePercentage;

    @SerializedName("stockType")
    private String stockType;

    /**
     * subtotal, profit and the total discount and tax amounts are taken as sent. No method here
     * recalculates them from quantity and price.
     */
    @SerializedName("subtotal")
    private double subtotal;

    @SerializedName("taxCode")
    private String taxCode;

    @SerializedName("totalDiscountAmount")
    private double totalDiscountAmount;

    @SerializedName("totalTaxAmount")
    private double totalTaxAmount;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("unitPrice")
    private double unitPrice;

    @SerializedName("voucherNumber")
    private String voucherNumber;

    /**
     * isServiceCharge and isPrint keep the is prefix in both the JSON key and the getter name.
     */
    @SerializedName("isServiceCharge")
    private boolean isServiceCharge;

    @SerializedName("advanceDiscount")
    private double advanceDiscount;

    /**
     * These string ids link the line to a sales order and order line. Nothing here checks that
     * they are set.
     */
    @SerializedName("salesOrderId")
    private String salesOrderId;

    @SerializedName("salesOrderItemId")
    private String salesOrderItemId;

    @SerializedName("alternateLookup")
    private String alternateLookup;

    /**
     * The four matrix strings are filled by Gson but have no getters in this class.
     */
    @SerializedName("matrixId")
    private String matrixId;

    @SerializedName("matrixX")
    private String matrixX;

    @SerializedName("matrixY")
    private String matrixY;

    @SerializedName("matrixBarcode")
    private String matrixBarcode;

    /**
     * uniqueId and alternateUniqueId are separate strings. Neither is generated here; both come
     * only from JSON.
     */
    @SerializedName("alternateUniqueId")
    private String alternateUniqueId;

    @SerializedName("isPrint")
    private boolean isPrint;

    @SerializedName("deliveryInfo")
    private String deliveryInfo;

    @SerializedName("tag")
    private String tag;

    @SerializedName("warehouseCode")
    private String warehouseCode;

    @SerializedName("sourceName")
    private String sourceName;

    @SerializedName("referenceId")
    private String referenceId;

    @SerializedName("baseUnit")
    private String baseUnit;

    /**
     * deposit defaults to 0.0 when the key is absent.
     */
    @SerializedName("deposit")
    private double deposit;

    @SerializedName("categoryCode")
    private String categoryCode;

    @SerializedName("originalPrice")
    private double originalPrice;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("invoiceCode")
    private String invoiceCode;

    @SerializedName("note")
    private String note;

    @SerializedName("productionCode")
    private String productionCode;

    /**
     * availableStatus is free text, and no set of allowed values is enforced here.
     */
    @SerializedName("availableStatus")
    private String availableStatus;

    @SerializedName("deliveryId")
    private String deliveryId;

    public String getModel() {
        return model;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public String getPcid() {
        return pcid;
    }

    public double getProfit() {
        return profit;
    }

    public String getPromoGroup() {
        return promoGroup;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getSalesDate() {
        return salesDate;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public String getSalesOrderItemId() {
        return salesOrderItemId;
    }

    public String getSalesPerson() {
        return salesPerson;
    }

    public String getSalesType() {
        return salesType;
    }

    public String getScanCode() {
        return scanCode;
    }

    public double getServiceChargePercentage() {
        return serviceChargePercentage;
    }

    public String getStockType() {
        return stockType;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public double getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getVoucherNumber() {
        return voucherNumber;
    }

    public boolean isBatchControl() {
        return batchControl;
    }

    public boolean isFoc() {
        return foc;
    }

    public boolean isGstInclusive() {
        return gstInclusive;
    }

    public double getAdvanceDiscount() {
        return advanceDiscount;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public String getAlternateLookup() {
        return alternateLookup;
    }

    public boolean isServiceCharge() {
        return isServiceCharge;
    }

    public String getAlternateUniqueId() {
        return alternateUniqueId;
    }

    public String getBatchExpiryDate() {
        return batchExpiryDate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getBatchOutletId() {
        return batchOutletId;
    }

    public String getBrand() {
        return brand;
    }

    public String getBusinessDateTime() {
        return businessDateTime;
    }

    public String getCategory() {
        return category;
    }

    public double getCost() {
        return cost;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public double getDeliveryQuantity() {
        return deliveryQuantity;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public String getDiscountRemark() {
        return discountRemark;
    }

    public double getEnterPrice() {
        return enterPrice;
    }

    public double getGstAmount() {
        return gstAmount;
    }

    public double getGstPercentage() {
        return gstPercentage;
    }

    public long getId() {
        return id;
    }

    public String getInstoreOutlet() {
        return instoreOutlet;
    }

    public String getItemCode() {
        return itemCode;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public String getTag() {
        return tag;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getBaseUnit() {
        return baseUnit;
    }

    public double getDeposit() {
        return deposit;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getNote() {
        return note;
    }

    public String getProductionCode() {
        return productionCode;
    }

    public String getAvailableStatus() {
        return availableStatus;
    }

    public String getDeliveryId() {
        return deliveryId;
    }
}
