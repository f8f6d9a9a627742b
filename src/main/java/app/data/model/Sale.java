/*
 * Represents a stored sale keyed by a random uuid. It holds customer, branch, creator, remarks,
 * cashier, payment method, receipt number, a list of Product items and four amounts. The
 * constructor is private, so sales come only from SaleBuilder. Public setters then change the
 * cashier, payment method, receipt number and amounts after the sale is built. The amounts are
 * stored exactly as given, and no method here derives one from another.
 */
package app.data.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.n0;

import java.util.UUID;

/*
 * This class is a data definition for Sale
 */
public class Sale extends RealmObject implements n0 {

    /**
     * Set once per constructed sale, and the primary key of the stored object.
     */
    @PrimaryKey
    private String uuid;
    private String customerName;
    private String branchCode;
    private String createdBy;
    private String remarks;
    private String cashier;
    private String paymentMethod;
    private String receiptNumber;
    /**
     * Never null for a sale made by SaleBuilder, because build substitutes an empty list.
     */
    private RealmList<Product> items;
    /**
     * subtotal, tax, discount and total are independent values. Changing one through a setter does
     * not update total or any other amount.
     */
    private double subtotal;
    private double tax;
    private double discount;
    private double total;

    @Deprecated
    public Sale() {
    }

    /**
     * Private, called only from SaleBuilder.build. It creates the uuid first, then copies every
     * builder value through the short setters.
     */
    private Sale(String customerName, String branchCode, String createdBy, String remarks, String cashier, String paymentMethod, double subtotal, double tax, String receiptNumber, RealmList<Product> items, double discount, double total) {
        q4(UUID.randomUUID().toString());
        c(customerName);
        K(branchCode);
        v1(createdBy);
        z4(remarks);
        i(cashier);
        g(paymentMethod);
        s(subtotal);
        J(tax);
        k(receiptNumber);
        S(items);
        B2(discount);
        Q(total);
    }

    @Override
    public void B2(double discount) {
        this.discount = discount;
    }

    @Override
    public String C1() {
        return createdBy;
    }

    @Override
    public String D() {
        return branchCode;
    }

    @Override
    public String H2() {
        return remarks;
    }

    @Override
    public void J(double tax) {
        this.tax = tax;
    }

    @Override
    public void K(String branchCode) {
        this.branchCode = branchCode;
    }

    @Override
    public double O() {
        return total;
    }

    @Override
    public void Q(double total) {
        this.total = total;
    }

    @Override
    public void S(RealmList items) {
        this.items = items;
    }

    @Override
    public double X4() {
        return discount;
    }

    public String getBranchCode() {
        return D();
    }

    public String getUuid() {
        return Z();
    }

    public double getTotal() {
        return O();
    }

    public String getRemarks() {
        return H2();
    }

    @Override
    public void v1(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCashier() {
        return h();
    }

    @Override
    public void z4(String remarks) {
        this.remarks = remarks;
    }

    public String getPaymentMethod() {
        return f();
    }

    public String getCustomerName() {
        return d();
    }

    public RealmList<Product> getItems() {
        return z();
    }

    public double getDiscount() {
        return X4();
    }

    /**
     * Returns tax through p(), the same accessor used for the tax field.
     */
    public double getTax() {
        return p();
    }

    public String getReceiptNumber() {
        return l();
    }

    public String getCreatedBy() {
        return C1();
    }

    /**
     * Returns subtotal through q(). Note that setSubtotal writes it through s.
     */
    public double getSubtotal() {
        return q();
    }

    /**
     * Stores the given total as is. Nothing here recalculates it from subtotal, tax or discount.
     */
    public void setTotal(double total) { Q(total); }

    public void setCashier(String cashier) { i(cashier); }

    public void setPaymentMethod(String paymentMethod) { g(paymentMethod); }

    public void setDiscount(double discount) { B2(discount); }

    public void setTax(double tax) { J(tax); }

    /**
     * Replaces the receipt number, which starts null for a sale built without one.
     */
    public void setReceiptNumber(String receiptNumber) { k(receiptNumber); }

    public void setSubtotal(double subtotal) { s(subtotal); }

    @Override
    public double p() {
        return tax;
    }

    @Override
    public String l() {
        return receiptNumber;
    }

    @Override
    public void k(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    @Override
    public RealmList z() {
        return items;
    }


    @Override
    public String h() {
        return cashier;
    }

    @Override
    public void i(String cashier) {
        this.cashier = cashier;
    }

    @Override
    public String f() {
        return paymentMethod;
    }

    @Override
    public void g(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public double q() {
        return subtotal;
    }

    @Override
    public void s(double subtotal) {
        this.subtotal = subtotal;
    }

    @Override
    public void q4(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String Z() {
        return uuid;
    }

    @Override
    public String d() {
        return customerName;
    }

    @Override
    public void c(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Takes customer, branch, creator and remarks in its constructor. Every other value keeps its
     * start value: null strings, 0.0 amounts, and tax 1. For example, new SaleBuilder("A", "B01",
     * "u", "").build() gives subtotal 0.0, tax 1.0, discount 0.0, total 0.0 and no items.
     */
    public static class SaleBuilder {

        private String customerName;
        private String branchCode;
        private String createdBy;
        private String remarks;
        private String cashier;
        private String paymentMethod;
        private String receiptNumber;
        private double subtotal;
        /**
         * The only field with a non-default start value. Built sales carry tax 1.0 unless setTax
         * is called afterwards.
         */
        private double tax = 1;
        private double discount;
        private double total;
        private RealmList<Product> items;

        public SaleBuilder(String customerName, String branchCode, String createdBy, String remarks) {
            this.customerName = customerName;
            this.branchCode = branchCode;
            this.createdBy = createdBy;
            this.remarks = remarks;
        }

        /**
         * Replaces a null item list with an empty RealmList before building, so getItems on the
         * result never returns null.
         */
        public Sale build() {
            if (items == null) {
                items = new RealmList<>();
            }
            return new Sale(customerName, branchCode, createdBy, remarks, cashier, paymentMethod, subtotal, tax, receiptNumber, items, discount, total);
        }

    }
}
