/*
 * Turns a Sale and its lines, or a PricedUnit, into print job objects and adds them to
 * PrintManager's default queue. Five builders copy header fields, totals and nested item or
 * modifier trees into print value objects, and three of them also add company details from
 * OrderCacheDao. They return GiftCardJob, GiftCardListJob, SettlementJob, MultiOrderJob or
 * ReportJob objects. The receipt and invoice print methods call a builder once per configured
 * copy, bundle the copies into one ListJob and queue it, optionally routed to a named channel.
 * Copy counts and the item source are read from the OrderingConfig singleton on each call, so
 * setting changes apply to the next print.
 */
package app.printing;

import android.content.Context;
import android.text.TextUtils;

import app.cart.model.CartLine;
import app.cart.model.PaymentSummary;
import app.cart.model.Sale;
import app.cart.model.SaleItem;
import app.data.store.OrderCacheDao;
import app.data.model.CompanyInfo;
import app.data.model.PricedUnit;
import app.model.ModifiedSalesItem;
import app.model.SimpleSalesItem;
import app.prefs.OrderingConfig;
import app.session.model.AccountInfo;
import app.common.util.DateParser;
import app.common.util.DateParser.DateFormatter;
import renvivik.print.PrintManager;
import renvivik.print.job.GiftCardJob;
import renvivik.print.job.GiftCardListJob;
import renvivik.print.job.ListJob;
import renvivik.print.job.MultiOrderJob;
import renvivik.print.job.PrintJob;
import renvivik.print.job.QrCodeJob;
import renvivik.print.job.ReportJob;
import renvivik.print.job.SeparatorJob;
import renvivik.print.job.SettlementJob;
import renvivik.print.job.TextJob;
import com.pos.addon.sdk.print.job.values.AmountSummary;
import com.pos.addon.sdk.print.job.values.CartInfo;
import com.pos.addon.sdk.print.job.values.GiftCardDetails;
import com.pos.addon.sdk.print.job.values.GiftCardValue;
import com.pos.addon.sdk.print.job.values.PaymentBreakdown;
import com.pos.addon.sdk.print.job.values.PrintItem;
import com.pos.addon.sdk.print.job.values.ReceiptTotals;
import com.pos.addon.sdk.print.job.values.SeedLog;
import com.pos.addon.sdk.print.job.values.SettlementInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderPrinter {
    /**
     * Always takes item lines from the caller's details list and also copies customer and address
     * data. The sale, details and customer name must be non-null, because the switch below
     * lowercases the customer name.
     */
    public static GiftCardJob buildOrderRequest(Sale sale, List<ModifiedSalesItem> details) {
        GiftCardDetails giftCard = new GiftCardDetails(); // for printing
        giftCard.setId(sale.getId());
        // Creation time is optional; when it is null the print field stays unset instead of null
        // being formatted.
        if (sale.getCreatedAt() != null) {
            giftCard.setCreatedAt(DateFormatter.format(sale.getCreatedAt()));
        }

        giftCard.setStatus(sale.getStatus());
        giftCard.setKind(sale.getKind());
        // Falls back to the customer name when the location is null or empty. For example,
        // location "" with customer name "Dine In" prints "Dine In".
        giftCard.setLocation(!TextUtils.isEmpty(sale.getLocation()) ? sale.getLocation() : sale.getCustomerName());
        giftCard.setReference(sale.getReference());
        // Matching is case-insensitive through toLowerCase, so "Dine In" gets "Table No". Every
        // other value, including unknown ones, gets "Order No".
        switch (sale.getCustomerName().toLowerCase()) {
            case "dine in":
                giftCard.setOrderLabel("Table No");
                break;
            case "take away":
            default:
                giftCard.setOrderLabel("Order No");
                break;
        }
        giftCard.setOrderNumber(sale.getOrderNumber());
        // Customer fields are filled only when a label is attached; otherwise they stay unset on
        // the print object.
        if (sale.getLabel() != null) {
            giftCard.setCustomerName(sale.getLabel().getName());
            giftCard.setCustomerPhone(sale.getLabel().getCode());
            giftCard.setCustomerEmail(sale.getLabel().getDescription());
        }
        // Address parts come from the address object's title, reference, description and code in
        // turn. A null address leaves all four unset.
        if (sale.getAddress() != null) {
            giftCard.setStreet((sale.getAddress()).getTitle());
            giftCard.setUnit((sale.getAddress()).getReference());
            giftCard.setPostcode((sale.getAddress()).getDescription());
            giftCard.setCity((sale.getAddress()).getCode());
        }
        if (sale.getDeliveryDate() != null) {
            giftCard.setDeliveryDate(DateFormatter.format(sale.getDeliveryDate()));
        }

        List<PrintItem> items = new ArrayList<>();
        for (ModifiedSalesItem detail : details) {
            PrintItem item = new PrintItem();
            // Item ids are stored as strings, so each must be a decimal number within long range.
            // A value such as "abc" makes Long.parseLong throw NumberFormatException, which aborts
            // the whole build.
            item.setId(Long.parseLong(detail.getItemId()));
            item.setName(detail.getItemName());
            item.setQuantity(detail.getQuantity());
            item.setUnitPrice(detail.getPrice());
            // Count is fixed at 1 per line, while quantity carries how many were ordered.
            item.setCount(1);
            item.setRemark(detail.getRemark());
            List<PrintItem> children = new ArrayList<>();
            // Modifiers become a single level of children with no count or remark. getModifiers
            // must return a list, not null, for the loop to run.
            for (SimpleSalesItem child : detail.getModifiers()) {
                PrintItem kid = new PrintItem();
                kid.setId(Long.parseLong(child.getItemId()));
                kid.setName(child.getItemName());
                kid.setQuantity(child.getQuantity());
                kid.setUnitPrice(child.getPrice());
                children.add(kid);
            }
            item.setChildren(children);
            items.add(item);
        }
        giftCard.setItems(items);

        return new GiftCardJob(giftCard);
    }

    /**
     * Uses the same header mapping as buildOrderRequest and adds the item count, but copies no
     * customer or address data. The item list comes from one of two sources, chosen by a config
     * flag.
     */
    public static GiftCardListJob buildDetailedOrder(Sale sale, List<ModifiedSalesItem> details) {
        OrderingConfig config = OrderingConfig.getInstance();
        GiftCardValue giftCard = new GiftCardValue(); // for printing
        giftCard.setId(sale.getId());
        if (sale.getCreatedAt() != null) {
            giftCard.setCreatedAt(DateFormatter.format(sale.getCreatedAt()));
        }

        giftCard.setStatus(sale.getStatus());
        giftCard.setKind(sale.getKind());
        giftCard.setLocation(!TextUtils.isEmpty(sale.getLocation()) ? sale.getLocation() : sale.getCustomerName());
        switch (sale.getCustomerName().toLowerCase()) {
            case "dine in":
                giftCard.setOrderLabel("Table No");
                break;
            case "take away":
            default:
                giftCard.setOrderLabel("Order No");
                break;
        }
        giftCard.setReference(sale.getReference());
        giftCard.setItemCount(sale.getItemCount());
        giftCard.setOrderNumber(sale.getOrderNumber());

        List<PrintItem> items = new ArrayList<>();
        // When the full-items option is on, lines come from the sale's own SaleItem list and the
        // details argument is ignored. Otherwise the details are mapped exactly as in
        // buildOrderRequest.
        if (config.isGuestCheckPrintFullItems()) {
            for (SaleItem detail : sale.getItems()) {
                PrintItem item = new PrintItem();
                item.setId(detail.getId());
                item.setName(detail.getCategory());
                item.setSku(detail.getSku());
                item.setQuantity(detail.getQuantity());

                item.setNetTotal(detail.getUnitPrice());
                item.setUnitPrice(detail.getLineTotal());
                item.setDiscount(detail.getCost());

                item.setCount(1);
                item.setRemark(detail.getName());

                List<PrintItem> children = new ArrayList<>();
                // Child lines here carry a net total from computeNetTotal and a discount, which
                // the details-based branch never sets.
                for (CartLine child : detail.getChildren()) {
                    PrintItem kid = new PrintItem();
                    kid.setId(child.getId());
                    kid.setSku(child.getName());
                    kid.setName(child.getCode());
                    kid.setQuantity(child.getQuantity());
                    kid.setUnitPrice(child.getPrice());
                    kid.setNetTotal(child.computeNetTotal());
                    kid.setDiscount(child.getDiscount());
                    children.add(kid);
                }
                item.setChildren(children);
                items.add(item);
            }
        } else {
            // This branch parses ids with Long.parseLong, so the same numeric-id precondition
            // applies.
            for (ModifiedSalesItem detail : details) {
                PrintItem item = new PrintItem();
                item.setId(Long.parseLong(detail.getItemId()));
                item.setName(detail.getItemName());
                item.setQuantity(detail.getQuantity());
                item.setUnitPrice(detail.getPrice());
                item.setCount(1);
                item.setRemark(detail.getRemark());
                List<PrintItem> children = new ArrayList<>();
                for (SimpleSalesItem child : detail.getModifiers()) {
                    PrintItem kid = new PrintItem();
                    kid.setId(Long.parseLong(child.getItemId()));
                    kid.setName(child.getItemName());
                    kid.setQuantity(child.getQuantity());
                    kid.setUnitPrice(child.getPrice());
                    children.add(kid);
                }
                item.setChildren(children);
                items.add(item);
            }
        }
        giftCard.setItems(items);
        return new GiftCardListJob(giftCard);
    }

    /**
     * Builds one settlement receipt with a company header, the sale totals and the full SaleItem
     * tree. printReceipts calls it once per copy.
     */
    public static SettlementJob buildReceipt(Sale sale) {
        List<PrintJob> logo = new ArrayList<>();
        // The company record may be absent. The CartInfo is then left with no fields set, and the
        // build goes on without failing.
        CompanyInfo company = OrderCacheDao.getCurrent();
        CartInfo cart = new CartInfo();
        if (company != null) {
            cart.setCompanyName(company.getCompanyName());
            cart.setRegistrationNumber(company.getRegistrationNumber());
            cart.setCompanyAddress(company.getCompanyAddress());
            cart.setTaxLabel("Tax No");
            cart.setGstRegistrationNumber(company.getGstRegistrationNumber());
            cart.setContactTel(company.getContactTel());
            cart.setContactEmail(company.getContactEmail());
        }

        SettlementInfo settlement = new SettlementInfo();
        settlement.setId(sale.getId());
        if (sale.getCreatedAt() != null) {
            settlement.setCreatedAt(DateFormatter.format(sale.getCreatedAt()));
        }

        settlement.setLocation(!TextUtils.isEmpty(sale.getLocation()) ? sale.getLocation() : sale.getCustomerName());
        // Dine-in sales put the reference into the settlement's label/value pair. Every other type
        // instead adds two text jobs to the logo list, so the reference goes there.
        switch (sale.getCustomerName().toLowerCase()) {
            case "dine in":
                // Table name
                settlement.setLabel("Table No");
                settlement.setValue(sale.getReference());
                break;
            case "take away":
            default:
                // Order number
                logo.add(new TextJob("Order No", 1, 0, 0));
                logo.add(new TextJob(sale.getReference(), 1, 0, 0));
                break;
        }
        // Totals are copied from the sale as they are and nothing is recomputed here.
        settlement.setItemCount(sale.getItemCount());
        settlement.setOrderNumber(sale.getOrderNumber());
        settlement.setPaid(sale.getPaid());
        settlement.setNetTotal(sale.getNetTotal());
        settlement.setTaxAmount(sale.getTaxAmount());
        settlement.setDiscount(sale.getDiscount());
        settlement.setServiceCharge(sale.getServiceCharge());
        settlement.setGrossTotal(sale.getGrossTotal());

        List<PrintItem> items = new ArrayList<>();
        for (SaleItem detail : sale.getItems()) {
            PrintItem item = new PrintItem();
            item.setId(detail.getId());
            item.setName(detail.getCategory());
            item.setSku(detail.getSku());
            item.setQuantity(detail.getQuantity());

            item.setNetTotal(detail.getUnitPrice());
            item.setUnitPrice(detail.getLineTotal());
            item.setDiscount(detail.getCost());

            item.setCount(1);
            item.setRemark(detail.getName());

            List<PrintItem> children = new ArrayList<>();
            for (CartLine child : detail.getChildren()) {
                PrintItem kid = new PrintItem();
                kid.setId(child.getId());
                kid.setSku(child.getName());
                kid.setName(child.getCode());
                kid.setQuantity(child.getQuantity());
                kid.setUnitPrice(child.getPrice());
                kid.setNetTotal(child.computeNetTotal());
                kid.setDiscount(child.getDiscount());
                children.add(kid);
            }
            item.setChildren(children);
            items.add(item);
        }
        settlement.setItems(items);

        // The third and fifth arguments are null here, while buildInvoice passes lists in those
        // places.
        return new SettlementJob(cart, settlement, null, logo, null);
    }

    /**
     * Needs no sale: most seed log fields are zero or null, and only the company name, serial
     * number, date and the three amount groups are filled. The account and unit must be non-null.
     */
    public static MultiOrderJob buildPaymentReceipt(AccountInfo account, PricedUnit unit) {
        CompanyInfo company = OrderCacheDao.getCurrent();
        CartInfo cart = new CartInfo();
        if (company != null) {
            cart.setCompanyName(company.getCompanyName());
            cart.setRegistrationNumber(company.getRegistrationNumber());
            cart.setCompanyAddress(company.getCompanyAddress());
            cart.setTaxLabel("Tax No");
            cart.setGstRegistrationNumber(company.getGstRegistrationNumber());
            cart.setContactTel(company.getContactTel());
            cart.setContactEmail(company.getContactEmail());
        }

        // The ratio fills the first, third and last slots, and every other slot is zero.
        ReceiptTotals totals = new ReceiptTotals(
                unit.getRatio(),
                0.0d,
                unit.getRatio(),
                0.0d,
                0.0d,
                unit.getRatio());
        PaymentBreakdown breakdown = new PaymentBreakdown(
                unit.getPrice(),
                unit.getRatio(),
                0.0d,
                0.0d,
                0.0d,
                0.0d);
        // Example: ratio 2.0 and price 10.0 give an amount of 12.0, which fills the first and last
        // AmountSummary slots while the two middle ones stay zero.
        double amount = unit.getRatio() + unit.getPrice();
        // The date is taken at build time rather than from stored data, so building again later
        // gives a different date.
        String date = DateParser.formatDate(new Date());
        AmountSummary amounts = new AmountSummary(amount, 0.0d, 0.0d, amount);

        // Compose seed log (record)
        SeedLog seedLog = new SeedLog(0L,
                company != null ? company.getCompanyName() : null,
                0,
                null,
                account.getSerialNumber(),
                null,
                null,
                null,
                null,
                null,
                date,
                totals,
                breakdown,
                amounts,
                null,
                null,
                null,
                null);

        return new MultiOrderJob(cart, seedLog, null, null);
    }

    /**
     * Uses the caller's invoiceNo and invoiceAmount when both are given; otherwise the sale's
     * payment list supplies those values. A repeat of true adds a reprint banner, while null or
     * false adds none.
     */
    public static ReportJob buildInvoice(Sale sale, String invoiceNo, Double invoiceAmount, Boolean repeat) {
        List<PrintJob> logo = new ArrayList<>();
        List<PrintJob> reprint = new ArrayList<>();
        // repeat may be null, so the null check must come before unboxing to avoid a
        // NullPointerException.
        if (repeat != null && repeat) {
            reprint.add(new SeparatorJob());
            reprint.add(new TextJob("REPRINT", 1, 0, 0));
            reprint.add(new SeparatorJob());
        }
        CompanyInfo company = OrderCacheDao.getCurrent();
        CartInfo cart = new CartInfo();
        if (company != null) {
            cart.setCompanyName(company.getCompanyName());
            cart.setRegistrationNumber(company.getRegistrationNumber());
            cart.setCompanyAddress(company.getCompanyAddress());
            cart.setTaxLabel("Tax No");
            cart.setGstRegistrationNumber(company.getGstRegistrationNumber());
            cart.setContactTel(company.getContactTel());
            cart.setContactEmail(company.getContactEmail());
        }

        SettlementInfo settlement = new SettlementInfo();
        if (sale.getLabel() != null) {
            settlement.setCustomerName(sale.getLabel().getName());
            settlement.setCustomerPhone(sale.getLabel().getCode());
        }
        if (sale.getAddress() != null) {
            settlement.setStreet((sale.getAddress()).getTitle());
            settlement.setUnit((sale.getAddress()).getReference());
            settlement.setPostcode((sale.getAddress()).getDescription());
            settlement.setCity((sale.getAddress()).getCode());
        }
        settlement.setId(sale.getId());
        if (sale.getCreatedAt() != null) {
            settlement.setCreatedAt(DateFormatter.format(sale.getCreatedAt()));
        }

        String location;
        // For the table value compared here, take away prints "Pick Up" and any other type prints
        // the customer name, even when a location is set. For every other table, a non-empty
        // location wins over the customer name.
        if ("XILNEXBYODSALES".equals(sale.getTable())) {
            switch (sale.getCustomerName().toLowerCase()) {
                case "take away":
                    location = "Pick Up";
                    break;

                default:
                    location = sale.getCustomerName();
                    break;
            }
        } else {
            if (!TextUtils.isEmpty(sale.getLocation())) {
                location = sale.getLocation();
            } else {
                location = sale.getCustomerName();
            }
        }
        settlement.setLocation(location);
        // Both dates are formatted once, up front. Null dates stay null, so the later isEmpty
        // checks skip them.
        String closedAt = sale.getClosedAt() != null ? DateFormatter.format(sale.getClosedAt()) : null;
        String deliveryDate = sale.getDeliveryDate() != null ? DateFormatter.format(sale.getDeliveryDate()) : null;
        // Closing and delivery times are set only for the special table value. Delivery gets both
        // when present, take away gets only the closing time, and dine-in or other types get
        // neither.
        switch (sale.getCustomerName().toLowerCase()) {
            case "dine in":
                break;
            case "delivery":
                if ("XILNEXBYODSALES".equals(sale.getTable())) {
                    if (!TextUtils.isEmpty(closedAt)) {
                        settlement.setClosedAt(closedAt);
                    }
                    if (!TextUtils.isEmpty(deliveryDate)) {
                        settlement.setDeliveryDate(deliveryDate);
                    }
                }
                break;
            case "take away":
                if ("XILNEXBYODSALES".equals(sale.getTable()) && !TextUtils.isEmpty(closedAt)) {
                    settlement.setClosedAt(closedAt);
                }

            default:
                break;
        }
        // Splits cases the same way as buildReceipt, but the reference text job passes different
        // numeric arguments from the label line.
        switch (sale.getCustomerName().toLowerCase()) {
            case "dine in":
                // Table name
                settlement.setLabel("Table No");
                settlement.setValue(sale.getReference());
                break;
            case "take away":
            default:
                // Order number
                logo.add(new TextJob("Order No", 1, 0, 0));
                logo.add(new TextJob(sale.getReference(), 1, 20, 1));
                break;
        }
        settlement.setItemCount(sale.getItemCount());
        settlement.setOrderNumber(sale.getOrderNumber());
        settlement.setPaid(sale.getPaid());
        settlement.setNetTotal(sale.getNetTotal());
        settlement.setTaxAmount(sale.getTaxAmount());
        settlement.setDiscount(sale.getDiscount());
        settlement.setServiceCharge(sale.getServiceCharge());
        settlement.setGrossTotal(sale.getGrossTotal());
        // Both caller values must be present to be used. For example, invoiceAmount 50.0 with a
        // gross total of 42.5 gives tendered 50.0 and change 7.5, and the number is upper-cased.
        if (!TextUtils.isEmpty(invoiceNo) && invoiceAmount != null) {
            settlement.setInvoiceNo(invoiceNo.toUpperCase());
            settlement.setTendered(invoiceAmount);
            settlement.setChange(invoiceAmount - sale.getGrossTotal());
        } else {
            // Without caller values, payment references are joined with commas and their amounts
            // summed. References "A1" and "B2" paying 20.0 and 15.0 give "A1,B2" and tendered
            // 35.0. No change is set on this path.
            StringBuilder builder = new StringBuilder();
            double total = 0.0d;
            if (sale.getPayments() != null) {
                for (PaymentSummary payment : sale.getPayments()) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(payment.getReference());
                    total += payment.getAmount();
                }
            }
            // An empty builder or a sum of zero or less maps to null, so these fields are left
            // null rather than set to an empty string or 0.0.
            settlement.setInvoiceNo(builder.length() == 0 ? null : builder.toString());
            settlement.setTendered(total <= 0.0d ? null : total);
        }

        List<PrintItem> items = new ArrayList<>();
        for (SaleItem detail : sale.getItems()) {
            PrintItem item = new PrintItem();
            item.setId(detail.getId());
            item.setName(detail.getCategory());
            item.setSku(detail.getSku());
            item.setQuantity(detail.getQuantity());

            item.setNetTotal(detail.getUnitPrice());
            item.setUnitPrice(detail.getLineTotal());
            item.setDiscount(detail.getCost());

            item.setCount(1);
            item.setRemark(detail.getName());

            List<PrintItem> children = new ArrayList<>();
            for (CartLine child : detail.getChildren()) {
                PrintItem kid = new PrintItem();
                kid.setId(child.getId());
                kid.setSku(child.getName());
                kid.setName(child.getCode());
                kid.setQuantity(child.getQuantity());
                kid.setUnitPrice(child.getPrice());
                kid.setNetTotal(child.computeNetTotal());
                kid.setDiscount(child.getDiscount());
                children.add(kid);
            }
            item.setChildren(children);
            items.add(item);
        }
        settlement.setItems(items);

        final List<PrintJob> footer = new ArrayList<>();
        // A non-empty remark is added as a QR code followed by an instruction line. With no remark
        // the footer list stays empty.
        if (!TextUtils.isEmpty(sale.getRemark())) {
            footer.add(new QrCodeJob(sale.getRemark()));
            footer.add(new TextJob("Scan this to complete delivery", 1, 0, 0));
        }

        // The reprint, logo and footer lists are always non-null here, though any of them may be
        // empty.
        return new ReportJob(cart, settlement, reprint, logo, footer);
    }

    /**
     * Adds one job to PrintManager's default queue with no copy handling.
     */
    private static void printSingle(Context context, PrintJob job) {
        PrintManager.getInstance().getDefaultQueue().addJob(context, job);
    }

    /**
     * Wraps the jobs in a single ListJob, so several copies enter the queue as one job.
     */
    private static void printList(Context context, List<PrintJob> jobs) {
        PrintManager.getInstance().getDefaultQueue().addJob(context, new ListJob(jobs));
    }

    /**
     * The copy count comes from the bill-count setting on each call. A count of zero or less
     * builds no jobs and queues nothing.
     */
    public static void printReceipts(Context context, Sale sale) {
        final List<PrintJob> jobs = new ArrayList<>();
        // Each copy is a fresh buildReceipt call, so OrderCacheDao is read once per copy and the
        // copies are separate objects.
        for (int i = 0; i < OrderingConfig.getInstance().getPrintBillCount(); i++) {
            jobs.add(buildReceipt(sale));
        }
        if (jobs.size() > 0) {
            printList(context, jobs);
        }
    }

    /**
     * Sends exactly one job, and no copy-count setting is read.
     */
    public static void printPaymentReceipt(Context context, AccountInfo account, PricedUnit amount) {
        printSingle(context, buildPaymentReceipt(account, amount));
    }

    /**
     * Takes jobs that were built elsewhere and queues them together. Unlike printReceipts it makes
     * no size check, so an empty list is still wrapped and queued.
     */
    public static void printItems(Context context, List<PrintJob> jobs) {
        printList(context, jobs);
    }

    /**
     * Passes null for both repeat and channel, so no reprint banner is added and the jobs go to
     * the default queue through addJob.
     */
    public static void printInvoice(Context context, Sale sale, String invoiceNo, Double invoiceAmount) {
        printInvoiceWithReprint(context, sale, invoiceNo, invoiceAmount, null);
    }

    /**
     * Lets the caller control the reprint banner, while the channel stays null, so routing still
     * uses plain addJob.
     */
    public static void printInvoiceWithReprint(Context context, Sale sale, String invoiceNo, Double invoiceAmount, Boolean repeat) {
        printInvoiceOnChannel(context, sale, invoiceNo, invoiceAmount, repeat, null);
    }

    /**
     * The copy count comes from the receipt-count setting, which is separate from the bill count
     * used by printReceipts. Each copy rebuilds the invoice from the sale.
     */
    public static void printInvoiceOnChannel(Context context, Sale sale, String invoiceNo, Double invoiceAmount, Boolean repeat, String channel) {
        final List<PrintJob> jobs = new ArrayList<>();
        for (int i = 0; i < OrderingConfig.getInstance().getPrintReceiptCount(); i++) {
            jobs.add(buildInvoice(sale, invoiceNo, invoiceAmount, repeat));
        }
        if (jobs.size() > 0) {
            // A null channel takes the plain addJob path. Any non-null channel, even an empty
            // string, takes the routed path.
            if (channel == null) {
                printList(context, jobs);
            } else {
                printListToDevice(context, jobs, channel);
            }
        }
    }

    /**
     * Adds the combined job to the default queue and passes the channel through to
     * addJobToPackage.
     */
    private static void printListToDevice(Context context, List<PrintJob> jobs, String channel) {
        PrintManager.getInstance().getDefaultQueue().addJobToPackage(context, new ListJob(jobs), channel);
    }
}
