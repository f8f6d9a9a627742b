/*
 * Prints sale receipts on the shared EscPosPrinter, mostly as two- and three-column ColumnLayout
 * rows rather than hand-padded strings. For each configured copy, printThermalReceipt prints the
 * banner, store header, client details and title as text. It then passes lists from the row
 * builders to printColumns for sale info, items, totals and payments, and ends with the remark, an
 * optional QR code and a paper feed. The class keeps no fields; connection state is read from the
 * printer singleton on each copy.
 */
package app.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.cart.model.CartLine;
import app.cart.model.PaymentSummary;
import app.cart.model.Sale;
import app.cart.model.SaleItem;
import app.nfc.mifare.MifareInfo;
import app.prefs.OrderingConfig;
import app.support.DecimalFormatter;
import app.printer2.EscPosPrinter;
import app.table.ColumnLayout;
import app.common.util.DateParser;
import app.common.util.QrBitmapEncoder;

import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class ThermalReceiptPrinter {

    public static void printThermalReceipt(Context context, Sale sale, String selectedMethod, Double totalPaid, MifareInfo mifareInfo, boolean reprint) {
        // Each copy fetches the singleton and checks its connection anew. A copy found
        // disconnected is skipped with a short toast, so a count of two with no printer shows two
        // toasts.
        for (int i = 0; i < OrderingConfig.getInstance().getPrintReceiptCount(); i++) {
            final OrderingConfig config2 = OrderingConfig.getInstance();
            String currency = AppAccount.getCurrency(context);

            EscPosPrinter printer = EscPosPrinter.getInstance();
            if(printer.isConnected()) { // Ensure printer is connected
                // init runs at the start of every copy, before any text is sent.
                printer.init();
                String salesDate = sale.getClosedAt() != null ? DateParser.DateFormatter.format(sale.getClosedAt()) : null;
                String deliveryDate = sale.getDeliveryDate() != null ? DateParser.DateFormatter.format(sale.getDeliveryDate()) : null;

                if (reprint) {
                    printDivider(printer);
                    printer.printText("Reprint\n", 36.0F, 1, false, false);
                    printDivider(printer);
                }

                String header = StoreInfoText.buildStoreHeader();
                if (!TextUtils.isEmpty(header)) {
                    printer.printText(header, 24.0F, 1, false, false);
                    printDivider(printer);
                }

                if (sale.getLabel() != null  || sale.getAddressText() != null) {
                    if ((sale.getLabel() != null && sale.getLabel().getName() != null && !sale.getLabel().getName().trim().isEmpty()) ||
                            (sale.getLabel() != null && sale.getLabel().getCode() != null && !sale.getLabel().getCode().trim().isEmpty()) ||
                            (sale.getAddressText() != null && !sale.getAddressText().trim().isEmpty())) {
                        if(sale.getLabel() != null && sale.getLabel().getName() != null && !sale.getLabel().getName().trim().isEmpty()){
                            printer.printText(String.format("Client Name: %s", sale.getLabel().getName()) + "\n", 24.0F, 0, false, false);
                        }
                        if(sale.getLabel() != null && sale.getLabel().getCode() != null && !sale.getLabel().getCode().trim().isEmpty()){
                            printer.printText(String.format("Client Contact: %s", sale.getLabel().getCode()) + "\n", 24.0F, 0, false, false);
                        }
                        if (sale.getAddressText() != null && !sale.getAddressText().trim().isEmpty()) {
                            printer.printText(sale.getAddressText() + "\n", 24.0F, 0, false, false);
                        }
                        printDivider(printer);
                    }
                }

                printer.printText("Invoice\n", 36.0F, 1, false, false);
                printDivider(printer);

                // Only non-dine-in sales with a reference get the large Order No lines. Dine-in
                // shows the reference as Table No among the info rows instead.
                if (!sale.getCustomerName().toLowerCase().equals("dine in")) {
                    if (!TextUtils.isEmpty(sale.getReference())) {
                        printer.printText("Order No\n", 24.0F, 1, false, false);
                        printer.printText(sale.getReference() + "\n", 48.0F, 1, false, false);
                    }
                }

                // An instance initializer of an anonymous LinkedList subclass fills the list, so
                // every row is added at construction and printColumns receives the finished list.
                // Unlike ReceiptPrinter, the dining option here ignores the sale's location: the
                // marker table turns "take away" into "Pick Up", and every other case shows the
                // customer name.
                final LinkedList<ColumnLayout> salesInfoDetails = new LinkedList<ColumnLayout>() {{
                    add(new ColumnLayout("Sales No",String.format(Locale.US, "%d", sale.getId())));
                    add(new ColumnLayout("Sales Date", String.format(Locale.US, "%s", formatDate(sale.getCreatedAt()))));
                    String diningOption = "XILNEXBYODSALES".equals(sale.getTable()) ? (sale.getCustomerName().toLowerCase().equals("take away") ? "Pick Up" : sale.getCustomerName()) : sale.getCustomerName();
                    add(new ColumnLayout("Dining Option",String.format(Locale.US, "%s", diningOption)));
                    // Names other than dine in, take away and delivery add no rows, and the time
                    // rows appear only for the marker table when their dates were set.
                    switch (sale.getCustomerName().toLowerCase()) {
                        case "dine in":
                            if (!TextUtils.isEmpty(sale.getReference())) {
                                add(new ColumnLayout("Table No", String.format(Locale.US, "%s", sale.getReference())));
                            }
                            break;

                        case "take away":
                            if ("XILNEXBYODSALES".equals(sale.getTable())) {
                                if (!TextUtils.isEmpty(salesDate)) {
                                    add(new ColumnLayout("Pick Up Time", String.format(Locale.US, "%s", salesDate)));
                                }
                            }
                            break;

                        case "delivery":
                            if ("XILNEXBYODSALES".equals(sale.getTable())) {
                                if (!TextUtils.isEmpty(salesDate)) {
                                    add(new ColumnLayout("Pick Up Time", String.format(Locale.US, "%s", salesDate)));
                                }
                                if (!TextUtils.isEmpty(deliveryDate)) {
                                    add(new ColumnLayout("Delivery Time", String.format(Locale.US, "%s", deliveryDate)));
                                }
                            }
                            break;
                    }
                }};
                printer.printColumns(salesInfoDetails);
                printDivider(printer);

                // Print sale items
                printer.printColumns(buildItemRows(sale));
                printDivider(printer);

                // Print totals
                printer.printColumns(buildTotalRows(sale, currency));
                printDivider(printer);

                //Print payments
                printer.printColumns(buildPaymentRows(sale, selectedMethod, totalPaid, mifareInfo, currency));
                printDivider(printer);

                // Footer message
                String remarks = config2.getReceiptRemark();
                if (!TextUtils.isEmpty(remarks)) {
                    printer.printText(remarks, 24.0F, 1, false, false);
                }

                try {
                    if(sale.getRemark() != null && !TextUtils.isEmpty(sale.getRemark())){
                        // The QR bitmap is encoded at 250 by 250, half the size ReceiptPrinter
                        // uses. An encoding failure is only logged, and the copy still feeds
                        // paper.
                        Bitmap qr = QrBitmapEncoder.encodeToBitmap(sale.getRemark(), BarcodeFormat.QR_CODE, 250, 250);
                        printer.printBitmap(qr);
                        printer.printText("Scan this to complete delivery", 24.0F, 1, false, false);
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                // Paper is fed at the end of every copy, after the optional QR code.
                printer.feedPaper();

            } else {
                Toast.makeText(context, context.getString(R.string.information_printer_not_connect), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ---------- Helpers ----------

    private static void printDivider(EscPosPrinter printer) {
        printer.printText("--------------------------------\n", 24.0F, 0, false, false);
    }

    private static LinkedList<ColumnLayout> buildItemRows(Sale sale) {
        LinkedList<ColumnLayout> rows = new LinkedList<>();
        // The header row and the dash row set three columns, Item, Qty and Price, for every row
        // after them.
        rows.add(new ColumnLayout("Item", "Qty", "Price"));
        rows.add(new ColumnLayout("------------------", "----", "--------"));
        for (SaleItem item : sale.getItems()) {
            // An item's price is its line total, the discount taken per unit as the sale totals
            // it; children are listed on separate rows and are not included.
            double netAmount = item.getLineTotal();
            String itemName = item.getCategory();
            String qtyStr = String.format(Locale.US, "%s", DecimalFormatter.format2(item.getQuantity()));
            String priceStr = String.format(Locale.US, "%.2f", netAmount);

            rows.add(new ColumnLayout(itemName, qtyStr, priceStr));

            if(item.getChildren() != null && item.getChildren().size() > 0) {
                for (CartLine child : item.getChildren()) {
                    // Child rows get a leading dash and are priced as (price minus discount) times
                    // quantity, so the discount counts per unit: price 3.00, discount 0.50 and
                    // quantity 2 give 5.00. Each child must be non-null, since its getters are
                    // called directly.
                    double childPrice = child.getPrice();
                    double childDiscount = child.getDiscount();

                    double totalChildPrice = childPrice - childDiscount;

                    String childName = "-" + child.getCode();
                    String childQtyStr = String.format(Locale.US, "%s", DecimalFormatter.format2(child.getQuantity()));
                    String childPriceStr = String.format(Locale.US, "%.2f", totalChildPrice * child.getQuantity());

                    rows.add(new ColumnLayout(childName, childQtyStr, childPriceStr));
                }

            }
        }
        return rows;
    }

    private static LinkedList<ColumnLayout> buildTotalRows(Sale sale, String currency) {
        LinkedList<ColumnLayout> totals = new LinkedList<>();
        // Unlike ReceiptPrinter, each amount carries the currency prefix: currency "USD" and a net
        // total of 40 give "USD 40.00".
        String subTotalNum = String.format(Locale.US, "%s %.2f", currency, sale.getNetTotal());
        String serviceChargeNum = String.format(Locale.US, "%s %.2f", currency, sale.getTaxAmount());
        // Just as in ReceiptPrinter, discount holds the tax and serviceCharge the rounding.
        String taxNum = String.format(Locale.US, "%s %.2f", currency, sale.getDiscount());
        String roundNum = String.format(Locale.US, "%s %.2f", currency, sale.getServiceCharge());

        totals.add(new ColumnLayout("Sub Total", subTotalNum));
        totals.add(new ColumnLayout("Service Charge", serviceChargeNum));
        // A positive removed total is shown as a delivery charge between service charge and tax;
        // zero or negative adds no row.
        if (sale.getRemovedTotal() > 0) {
            String deliveryChargeNum = String.format(Locale.US, "%s %.2f", currency, sale.getRemovedTotal());
            totals.add(new ColumnLayout("Delivery Charge", deliveryChargeNum));
        }
        totals.add(new ColumnLayout("Tax", taxNum));
        totals.add(new ColumnLayout("Roundings", roundNum));

        return totals;
    }

    private static LinkedList<ColumnLayout> buildPaymentRows(Sale sale, String method, Double totalPaid, MifareInfo mifareInfo, String currency) {
        LinkedList<ColumnLayout> payments = new LinkedList<>();

        // The gross total always leads the payment rows, so the totals block itself ends at
        // rounding.
        String gross = String.format(Locale.US, "%s %.2f", currency, sale.getGrossTotal());
        payments.add(new ColumnLayout("Total", gross));

        if (!TextUtils.isEmpty(method) && totalPaid != null) {
            String totalPaidStr = String.format(Locale.US, "%s %.2f", currency, totalPaid);
            // An empty two-column row leaves a blank gap between the total and the payments.
            payments.add(new ColumnLayout("", ""));
            payments.add(new ColumnLayout(method, totalPaidStr));

            switch (method) {
                case "Cash":
                    // Cash shows change only when paid exceeds gross: 20.00 against 18.40 gives
                    // 1.60.
                    double change = totalPaid - sale.getGrossTotal();
                    if (change > 0) {
                        String changeStr = String.format(Locale.US, "%s %.2f", currency, change);
                        payments.add(new ColumnLayout("Change", changeStr));
                    }
                    break;

                case "Mifare":
                    // Mifare shows the card's remaining amount only when card info was passed in.
                    // Other methods add just their paid row.
                    if (mifareInfo != null) {
                        String balanceStr = String.format(Locale.US, "%s %.2f", currency, mifareInfo.getRemainingAmount());
                        payments.add(new ColumnLayout("Balance", balanceStr));
                    }
                    break;
            }
        } else if (sale.getPayments() != null) {
            payments.add(new ColumnLayout("", ""));
            // Without a chosen method and amount, each recorded payment is listed by reference and
            // total. With neither, only the total row is returned.
            for (PaymentSummary p : sale.getPayments()) {
                String paymentStr = String.format(Locale.US, "%s %.2f", currency, p.getTotal());
                payments.add(new ColumnLayout(p.getReference(), paymentStr));
            }
        }

        return payments;
    }

    private static String formatDate(Date date) {
        return DateParser.DateFormatter.format(date);
    }
}
