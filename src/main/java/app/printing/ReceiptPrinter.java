/*
 * Prints sale receipts on a network printer through PrinterController, laying out every section as
 * fixed-width text lines. printWithRetry connects to the printer, reconnects after each disconnect
 * while counting attempts in retryCount, and once connected sends the receipt and reports success
 * when the controller signals it is ready. printReceipt writes the configured number of copies
 * from the sale, the payment method and amount, the OrderingConfig settings and the StoreInfoText
 * header. Each output helper does nothing when the controller field is null.
 */
package app.printing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtevia.renvivik.fnbgo.app.AppAccount;

import app.cart.model.CartLine;
import app.cart.model.PaymentSummary;
import app.cart.model.Sale;
import app.cart.model.SaleItem;
import app.prefs.OrderingConfig;
import app.support.DecimalFormatter;
import printer.PrinterController;
import printer.PrinterVersion;
import app.common.util.DateParser;
import app.common.util.QrBitmapEncoder;

import java.util.Date;
import java.util.Locale;

public class ReceiptPrinter {

    private PrinterController printer;
    private Context context;
    /**
     * Shared by every retry chain on this instance: it goes up on each disconnect and is reset on
     * connect or after the final failure, so overlapping printWithRetry calls on one instance
     * would draw on a single count.
     */
    private int retryCount = 0;

    public ReceiptPrinter(Context context) {
        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // StrictMode does not flag the network connection and printing done from this thread. The
        // check skips only API levels up to FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        this.context = context;
        this.printer = new PrinterController();
        this.printer.init(context, false);
    }

    // ---------- Styles ----------
    private PrinterVersion titleStyle = new PrinterVersion(1, 16, 17);
    /**
     * Along with titleStyle above, each style's three values reach printText2 through getMajor,
     * getMinor and getPatch. titleStyle marks headings and the order number, labelStyle the header
     * and info lines, and bodyStyle the items, totals and payments.
     */
    private PrinterVersion labelStyle = new PrinterVersion(1, 0, 0);
    private PrinterVersion bodyStyle = new PrinterVersion(0, 0, 0);

    // ---------- Public API ----------
    public interface PrintCallback {
        void onPrintSuccess();
        void onPrintFailed();
    }

    /**
     * The address is "host" or "host:port" as the printer settings keep it; without a port the
     * printer's standard raw port 9100 is used.
     */
    public void printWithRetry(String address, int maxRetry, Sale sale, String selectedMethod, Double totalPaid, boolean reprint,
                               PrintCallback callback) {
        // For "printer-host:9101" the split gives host "printer-host" and port 9101. A port part
        // that is not a number makes parseInt throw NumberFormatException before any connection is
        // tried, and only the port is trimmed.
        String[] hostAndPort = address.split(":");
        int port = hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1].trim()) : 9100;
        printWithRetry(hostAndPort[0], port, maxRetry, sale, selectedMethod, totalPaid, reprint, callback);
    }

    // Reconnects until maxRetry further attempts have failed, then reports the failure.
    public void printWithRetry(final String ipAddress, final int port, final int maxRetry,
                               Sale sale, String selectedMethod, Double totalPaid, boolean reprint,
                               final PrintCallback callback) {
        // Each attempt registers a fresh listener, and a retry is a new call to this method from
        // inside onDisconnected, so attempts chain one after another rather than loop.
        printer.connectNetwork(ipAddress, port, new PrinterController.ConnectionListener() {
            @Override
            public void onDisconnected() {
                // The count starts again at zero for the next print on this instance.
                if (retryCount >= maxRetry) {
                    retryCount = 0;
                    callback.onPrintFailed();
                } else {
                    // With maxRetry 2 the count goes 0 to 1 and 1 to 2 on the first two
                    // disconnects, and the third disconnect finds 2 and fails, so three
                    // connections are tried in all. With maxRetry 0 the first disconnect fails.
                    retryCount++;
                    printWithRetry(ipAddress, port, maxRetry, sale, selectedMethod, totalPaid, reprint, callback);
                }
            }

            @Override
            public void onConnected() {
                retryCount = 0;
                // The receipt is sent first and success is deferred to whenReady, so the caller
                // hears of success only once the controller reports ready, not merely on
                // connection.
                printReceipt(sale, selectedMethod, totalPaid, reprint);
                printer.whenReady(new PrinterController.OnReadyListener() {
                    @Override
                    public void onReady() {
                        callback.onPrintSuccess();
                    }
                });
            }
        });
    }

    // ---------- Core Printing ----------
    private void printReceipt(Sale sale, String selectedMethod, Double totalPaid, boolean reprint) {
        for (int i = 0; i < OrderingConfig.getInstance().getPrintReceiptCount(); i++) {
            String currency = AppAccount.getCurrency(context);
            // Closed and delivery dates are formatted only when set. A null date leaves the string
            // null, which the TextUtils.isEmpty checks below treat as absent.
            String salesDate = sale.getClosedAt() != null ? DateParser.DateFormatter.format(sale.getClosedAt()) : null;
            String deliveryDate = sale.getDeliveryDate() != null ? DateParser.DateFormatter.format(sale.getDeliveryDate()) : null;

            if (reprint) {
                printDivider();
                printLine("Reprint\n", titleStyle);
                printDivider();
            }

            // header
            String header = StoreInfoText.buildStoreHeader();
            if (!TextUtils.isEmpty(header)) {
                printLine(header, labelStyle);
                printDivider();
            }

            // Only non-blank fields print, and the closing divider appears only if at least one of
            // name, contact or address is non-blank. A label holding only whitespace prints
            // nothing.
            if (sale.getLabel() != null || sale.getAddressText() != null) {
                if ((sale.getLabel() != null && sale.getLabel().getName() != null && !sale.getLabel().getName().trim().isEmpty()) ||
                        (sale.getLabel() != null && sale.getLabel().getCode() != null && !sale.getLabel().getCode().trim().isEmpty()) ||
                        (sale.getAddressText() != null && !sale.getAddressText().trim().isEmpty())) {
                    if(sale.getLabel() != null && sale.getLabel().getName() != null && !sale.getLabel().getName().trim().isEmpty()){
                        printLine(String.format("Client Name: %s", sale.getLabel().getName()) + "\n", bodyStyle);
                    }
                    if(sale.getLabel() != null && sale.getLabel().getCode() != null && !sale.getLabel().getCode().trim().isEmpty()){
                        printLine(String.format("Client Contact: %s", sale.getLabel().getCode()) + "\n", bodyStyle);
                    }
                    if (sale.getAddressText() != null && !sale.getAddressText().trim().isEmpty()) {
                        printLine(sale.getAddressText() + "\n", bodyStyle);
                    }
                    printDivider();
                }
            }

            printLine("Invoice\n", titleStyle);
            printDivider();

            // order ref
            if (!sale.getCustomerName().toLowerCase().equals("dine in")) {
                // Outside dine-in, a non-empty reference is printed in titleStyle as the order
                // number, while dine-in shows it as the table number further down. Both branches
                // then print the same sales number and date lines. getCustomerName must be
                // non-null because toLowerCase is called on it.
                if (!TextUtils.isEmpty(sale.getReference())) {
                    printLine("Order No\n", labelStyle);
                    printLine(sale.getReference() + "\n", titleStyle);
                }
                printLine("Sales No : " + sale.getId() + "\n", labelStyle);
                printLine("Sales Date : " + formatDate(sale.getCreatedAt()) + "\n", labelStyle);
            } else {
                printLine("Sales No : " + sale.getId() + "\n", labelStyle);
                printLine("Sales Date : " + formatDate(sale.getCreatedAt()) + "\n", labelStyle);
            }

            // For the fixed marker table, "take away" in any case becomes "Pick Up" and other
            // names print as they are. For other tables a non-empty location wins over the
            // customer name. So the marker table with "TAKE AWAY" gives "Pick Up", and another
            // table with location "Patio" gives "Patio".
            String diningOption = "XILNEXBYODSALES".equals(sale.getTable())
                    ? (sale.getCustomerName().toLowerCase().equals("take away") ? "Pick Up" : sale.getCustomerName())
                    : (sale.getLocation() != null && !TextUtils.isEmpty(sale.getLocation())) ? sale.getLocation() : sale.getCustomerName();
            printLine("Dining Option : " + diningOption + "\n", labelStyle);

            // Names other than these three add no lines. The pick-up and delivery times come from
            // the closed and delivery dates and print only for the marker table.
            switch (sale.getCustomerName().toLowerCase()) {
                case "dine in":
                    if (!TextUtils.isEmpty(sale.getReference())) {
                        printLine("Table No : " + sale.getReference() + "\n", labelStyle);
                    }
                    break;
                case "take away":
                    if ("XILNEXBYODSALES".equals(sale.getTable())) {
                        if (!TextUtils.isEmpty(salesDate)) {
                            printLine("Pick Up Time : " + salesDate + "\n", labelStyle);
                        }
                    }
                    break;
                case "delivery":
                    if ("XILNEXBYODSALES".equals(sale.getTable())) {
                        if (!TextUtils.isEmpty(salesDate)) {
                            printLine("Pick Up Time : " + salesDate + "\n", labelStyle);
                        }
                        if (!TextUtils.isEmpty(deliveryDate)) {
                            printLine("Delivery Time : " + deliveryDate + "\n", labelStyle);
                        }
                    }
                    break;
            }

            printDivider();
            printLine("No  Item                               " + currency + "\n", bodyStyle);
            printDivider();
            int cnt = 1;
            for (SaleItem item : sale.getItems()) {
                // The item's own line total plus its children's, each less its discount, as the
                // sale totals them.
                double total = lineTotal(item);
                String totalStr = String.format(Locale.US, "%.2f", total);
                // %2s pads the counter to two columns, so 1 becomes " 1. " and 12 becomes "12. ";
                // a three-digit counter widens the prefix.
                String line1 = String.format("%2s. ", cnt) + item.getCategory() + "\n";
                // Four spaces and "Qty: " take 9 columns, the quantity is left-justified in 6 and
                // the total right-justified in 27, making 42 in all when neither field is longer.
                // For quantity "2" and a total of 15.50 the amount ends at column 42, the same
                // width padLine uses.
                String line2 = String.format("    Qty: %-6s", DecimalFormatter.format2(item.getQuantity())) + String.format("%27s", totalStr) + "\n";
                printLine(line1, bodyStyle);
                printLine(line2, bodyStyle);
                cnt++;
            }
            printDivider();

            // totals
            double net = sale.getNetTotal();
            String subTotalNum = String.format(Locale.US, "%.2f", net);
            // The getters' names do not match what they hold: taxAmount is the service charge,
            // discount the tax and serviceCharge the rounding.
            String serviceChargeNum = String.format(Locale.US, "%.2f", sale.getTaxAmount());
            String taxNum = String.format(Locale.US, "%.2f", sale.getDiscount());
            String roundingNum = String.format(Locale.US, "%.2f", sale.getServiceCharge());
            printLine(padLine("Sub Total: ", subTotalNum), bodyStyle);
            printLine(padLine("Service Charge: ", serviceChargeNum), bodyStyle);
            printLine(padLine("Tax: ", taxNum), bodyStyle);
            printLine(padLine("Roundings: ", roundingNum), bodyStyle);
            printDivider();

            String grossNum = String.format(Locale.US, "%.2f", sale.getGrossTotal());
            printLine(padLine("Total: ", grossNum), bodyStyle);

            // payments
            if (!TextUtils.isEmpty(selectedMethod) && totalPaid != null) {
                setTextSize(1);
                String paidNum = String.format(Locale.US, "%s %.2f", currency, totalPaid);
                printLine(padLine(selectedMethod, paidNum), bodyStyle);
                switch (selectedMethod) {
                    case "Cash":
                        // Change is paid minus gross and prints only when positive: 50.00 paid
                        // against a gross of 42.30 prints 7.70, while exact or short payment
                        // prints no change line. Other methods add nothing after their own line.
                        double change = totalPaid - sale.getGrossTotal();
                        if (change > 0) {
                            String changeNum = String.format(Locale.US, "%s %.2f", currency, change);
                            printLine(padLine("Change", changeNum), bodyStyle);
                        }
                        break;
                }
            } else if (sale.getPayments() != null) {
                // Without a chosen method and amount, each stored payment prints as its reference
                // and total, and padLine needs each reference to be non-null. With neither, no
                // payment lines appear.
                setTextSize(1);
                for (PaymentSummary p : sale.getPayments()) {
                    String payNum = String.format(Locale.US, "%s %.2f", currency, p.getTotal());
                    String line = padLine(p.getReference(), payNum);
                    printLine(line, bodyStyle);
                }
            }

            printDivider();

            String custMessage = OrderingConfig.getInstance().getReceiptRemark();
            if (!TextUtils.isEmpty(custMessage)) {
                printLine(custMessage, labelStyle);
            }

            if(sale.getRemark() != null && !TextUtils.isEmpty(sale.getRemark())){
                try {
                    // A non-empty sale remark is encoded as a 500 by 500 QR bitmap and printed 250
                    // wide. An encoding failure is logged, the caption is skipped and the copy
                    // carries on to its closing size and style reset.
                    Bitmap qr = QrBitmapEncoder.encodeToBitmap(sale.getRemark(), BarcodeFormat.QR_CODE, 500, 500);
                    printImage(qr, 250);
                    printLine("Scan this to complete delivery", labelStyle);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            setTextSize(3);
            resetStyle();
        }
    }

    // ---------- Helpers ----------

    private static String formatDate(Date date) {
        return DateParser.DateFormatter.format(date);
    }

    /**
     * Null children are skipped, but a null item would still fail when its line total is read.
     */
    private static double lineTotal(SaleItem item) {
        // A line total of 12.00 with children whose net totals are 2.00 and 1.50 gives 15.50; a
        // null or empty child list adds 0.
        double addOn = 0.0;
        if (item != null && item.getChildren() != null && item.getChildren().size() > 0) {
            for (int i = 0; i < item.getChildren().size(); i++) {
                CartLine l = item.getChildren().get(i);
                if (l != null) addOn += l.computeNetTotal();
            }
        }
        return item.getLineTotal() + addOn;
    }

    /**
     * The line is padded to 42 columns with the right text flush right; for example "Tax: " and
     * "1.50" get 33 spaces between them. When the two together exceed 42 they are joined with no
     * padding. A newline is added in both cases.
     */
    private static String padLine(String left, String right) {
        int total = 42;
        int pad = total - (left.length() + right.length());
        if (pad < 0) return left + right + "\n";
        // The field width is pad plus the right text's length, so the right text ends at column
        // 42: "Total: " (7) and "42.30" (5) give pad 30 and a width of 35. Both texts must be
        // non-null, since their lengths are read.
        return String.format("%s%" + (pad + right.length()) + "s", left, right) + "\n";
    }

    private void printLine(String text, PrinterVersion style) {
        if (printer == null) return;
        // A null style falls back to the three PrinterVersion status values as the style
        // arguments.
        if (style == null) {
            printer.getPrinter().printText2(text, PrinterVersion.getStatusOk(), PrinterVersion.getStatusError(), PrinterVersion.getStatusUnknown(), false);
        } else {
            printer.getPrinter().printText2(text, style.getMajor(), style.getMinor(), style.getPatch(), false);
        }
    }

    private void printImage(Bitmap bmp, int width) {
        if (printer == null) return;
        printer.getPrinter().printBitmap2(bmp, 1, width, 48, false);
    }

    private void setTextSize(int sizeLevel) {
        if (printer == null) return;
        printer.getPrinter().setTextSize(sizeLevel, false);
    }

    private void resetStyle() {
        if (printer == null) return;
        printer.getPrinter().setStyle(0, false);
    }

    private void printDivider() {
        if (printer == null) return;
        printer.getPrinter().printText2("------------------------------------------\n", 1, 0, 0, false);
    }
}
