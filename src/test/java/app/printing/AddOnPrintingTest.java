package app.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.TransactionTooLargeException;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.TestBackend;
import app.api.SalesRequests;
import app.cart.model.Sale;
import app.data.model.PricedUnit;
import app.model.ModifiedSalesItem;
import app.model.OrderType;
import app.model.SimpleSalesItem;
import app.prefs.OrderingConfig;
import app.session.model.AccountInfo;
import mappers.ProductMapper;
import renvivik.print.job.PrintJob;

/** The "Generic" printer: documents handed to the print add-on app. */
@RunWith(RobolectricTestRunner.class)
public class AddOnPrintingTest {
    private Application app;
    private AccountInfo account;
    private final List<ModifiedSalesItem> ordered = Arrays.asList(
            new ModifiedSalesItem("1001", "Kopi O", 2, 3.50, "less sugar", Collections.<SimpleSalesItem>emptyList()),
            new ModifiedSalesItem("2001", "Latte (Hot)", 1, 9.00, null,
                    Collections.singletonList(new SimpleSalesItem("3001", "Extra Shot", 1, 2.00))));

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestBackend.start();
        account = TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
        PrintAddOn.install();
    }

    /** Places the order on the stand-in and maps it as the cart does after placing. */
    private Sale place(OrderType type, String table) {
        app.model.Sale placed = SalesRequests.createOrder(app, account.getAccessToken(), "0", "OUT1", table, ordered, type,
                account.getLoginName(), null, false, 2, null, null, null, null).blockingGet();
        return ProductMapper.create().toSale(placed);
    }

    private static JsonObject only(JsonObject list) {
        assertEquals(65600, list.get("___jt").getAsInt());
        JsonArray jobs = list.getAsJsonArray("js");
        assertEquals(1, jobs.size());
        return jobs.get(0).getAsJsonObject();
    }

    @Test
    public void kitchenSlipCarriesTheOrderedItemsAndTable() throws Exception {
        Sale sale = place(OrderType.DINE_IN, "A1");
        OrderPrinter.printItems(app, Collections.<PrintJob>singletonList(OrderPrinter.buildOrderRequest(sale, ordered)));

        JsonObject job = only(PrintAddOn.nextActivityJob());
        assertEquals(1179664, job.get("___jt").getAsInt());
        JsonObject slip = job.getAsJsonObject("gc");
        assertEquals("Table No", slip.get("orderLabel").getAsString());
        assertEquals("A1", slip.get("reference").getAsString());
        JsonArray items = slip.getAsJsonArray("items");
        assertEquals("Kopi O", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(2.0, items.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
        assertEquals("less sugar", items.get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals("Extra Shot", items.get(1).getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void guestCheckLinesAddUpToTheSaleNetTotal() throws Exception {
        Sale sale = place(OrderType.TAKE_AWAY, null);
        OrderPrinter.printItems(app, Collections.<PrintJob>singletonList(OrderPrinter.buildDetailedOrder(sale, ordered)));

        JsonObject job = only(PrintAddOn.nextActivityJob());
        assertEquals(1114128, job.get("___jt").getAsInt());
        JsonObject check = job.getAsJsonObject("gc");
        assertEquals("Order No", check.get("orderLabel").getAsString());
        assertEquals(sale.getNetTotal(), linesTotal(check.getAsJsonArray("items")), 0.001);
    }

    /** Each line prints its total as unitPrice, each modifier as netTotal. */
    private static double linesTotal(JsonArray items) {
        double total = 0;
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            total += item.get("unitPrice").getAsDouble();
            JsonArray children = item.getAsJsonArray("children");
            for (int j = 0; j < children.size(); j++) total += children.get(j).getAsJsonObject().get("netTotal").getAsDouble();
        }
        return total;
    }

    @Test
    public void billCarriesTheSaleTotalsAndOrderNumberHeader() throws Exception {
        Sale sale = place(OrderType.TAKE_AWAY, null);
        OrderPrinter.printItems(app, Collections.<PrintJob>singletonList(OrderPrinter.buildReceipt(sale)));

        JsonObject job = only(PrintAddOn.nextActivityJob());
        assertEquals(262160, job.get("___jt").getAsInt());
        JsonObject settlement = job.getAsJsonObject("si");
        assertEquals(sale.getGrossTotal(), settlement.get("grossTotal").getAsDouble(), 0);
        assertEquals(sale.getNetTotal(), linesTotal(settlement.getAsJsonArray("items")), 0.001);
        assertEquals("Order No", job.getAsJsonArray("he").get(0).getAsJsonObject().get("tx").getAsString());
    }

    @Test
    public void reprintedInvoiceHasTheBannerAndTheDeliveryQrOnEachCopy() throws Exception {
        OrderingConfig.getInstance().getEditor().setPrintReceiptCount(2);
        Sale sale = place(OrderType.TAKE_AWAY, null);
        sale.setRemark("https://byod.vendor.example/delivery/scan/" + sale.getId());
        OrderPrinter.printInvoiceWithReprint(app, sale, null, null, true);

        JsonObject list = PrintAddOn.nextActivityJob();
        JsonArray copies = list.getAsJsonArray("js");
        assertEquals(2, copies.size());
        JsonObject invoice = copies.get(1).getAsJsonObject();
        assertEquals(131088, invoice.get("___jt").getAsInt());
        assertEquals("REPRINT", invoice.getAsJsonArray("h").get(1).getAsJsonObject().get("tx").getAsString());
        assertEquals(sale.getRemark(), invoice.getAsJsonArray("f").get(0).getAsJsonObject().get("qc").getAsString());
    }

    @Test
    public void jobTooBigForAnIntentFromTheBackgroundGoesAsAFileTheAddOnMayRead() throws Exception {
        // a service or worker context, whose binder refuses an intent carrying the whole job
        Context background = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.hasExtra("com.obtevia.renvivik.printing.intent.extra.pd")) {
                    throw new RuntimeException(new TransactionTooLargeException());
                }
                super.startActivity(intent);
            }
        };
        Sale sale = place(OrderType.TAKE_AWAY, null);
        OrderPrinter.printInvoiceWithReprint(background, sale, null, null, false);

        JsonObject invoice = only(PrintAddOn.nextActivityJob());
        assertEquals(sale.getId(), invoice.getAsJsonObject("si").get("id").getAsLong());
    }

    @Test
    public void invoiceForTheChosenAddOnGoesToItsPrintServiceAsAReadableFile() throws Exception {
        Sale sale = place(OrderType.TAKE_AWAY, null);
        OrderPrinter.printInvoiceOnChannel(app, sale, "Cash", 50.0, false, PrintAddOn.PACKAGE);

        JsonObject invoice = only(PrintAddOn.nextServiceJob());
        assertEquals(131088, invoice.get("___jt").getAsInt());
        JsonObject settlement = invoice.getAsJsonObject("si");
        assertEquals("CASH", settlement.get("invoiceNo").getAsString());
        assertEquals(50.0 - sale.getGrossTotal(), settlement.get("change").getAsDouble(), 0.001);
    }

    @Test
    public void endOfSessionReportAddsTheSalesToTheOpeningFloat() throws Exception {
        PricedUnit session = new PricedUnit(account.getLoginName(), 100.0);
        session.setRatio(42.5);
        session.setCount(3);
        OrderPrinter.printPaymentReceipt(app, account, session);

        JsonObject report = PrintAddOn.nextActivityJob();
        assertEquals(393232, report.get("___jt").getAsInt());
        JsonObject amounts = report.getAsJsonObject("seedlg").getAsJsonObject("amounts");
        assertEquals(142.5, amounts.get("expected").getAsDouble(), 0);
        assertEquals(142.5, amounts.get("closing").getAsDouble(), 0);
    }

    @Test
    public void withoutTheAddOnNothingIsSentAndTheCashierIsTold() throws Exception {
        PrintAddOn.uninstall();
        OrderPrinter.printItems(app, Collections.<PrintJob>singletonList(OrderPrinter.buildReceipt(place(OrderType.TAKE_AWAY, null))));

        assertNull(PrintAddOn.nextActivityJob());
        assertEquals("Acme Printer Add-on not installed", ShadowToast.getTextOfLatestToast());
    }
}
