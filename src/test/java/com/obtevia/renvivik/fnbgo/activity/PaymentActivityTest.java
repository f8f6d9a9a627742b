package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.TestBackend;
import devices.NetworkPrinter;
import app.model.OrderType;
import app.order.dialog.PaymentRemarkDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
        PaymentFlow.settings().setCashEnable(true);
    }

    @After
    public void tearDown() {
        PaymentFlow.tearDown();
    }

    @Test
    public void cashWithChangeClosesTheSaleAndShowsTheSummary() throws Exception {
        // 2 x Kopi O 3.50 + 6% tax = 7.42, rounded to 7.40
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        PaymentFlow.settings().setReceiptPrinter("Renvivik POS");
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
        assertEquals("RM 7.00", ((TextView) payment.findViewById(R.id.sub_total_text)).getText().toString());
        assertEquals("RM 0.42", ((TextView) payment.findViewById(R.id.tax_amount_text)).getText().toString());
        assertEquals("RM -0.02", ((TextView) payment.findViewById(R.id.rounding_amount_text)).getText().toString());
        assertEquals("RM 7.40", ((TextView) payment.findViewById(R.id.total_price_text)).getText().toString());

        PaymentFlow.choose(payment, "Cash");
        ((EditText) payment.findViewById(R.id.tender_amount_input)).setText("10");
        payment.findViewById(R.id.cash_confirm_button).performClick();
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        List<JsonObject> payments = PaymentFlow.payments(salesNo);
        assertEquals(1, payments.size());
        assertEquals("cash", payments.get(0).get("method").getAsString());
        assertEquals(2.60, payments.get(0).get("change").getAsDouble(), 0.001);

        // The receipt is printed by the POS through the server, then the summary opens.
        TestBackend.idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        assertTrue(PaymentFlow.server.requests().stream().anyMatch(call -> call.path.equals("/logic/v2/sales/printbill")
                && call.body.contains(String.valueOf(salesNo))));
        Intent summary = shadowOf(payment).getNextStartedActivity();
        assertEquals(PaymentSummaryActivity.class.getName(), summary.getComponent().getClassName());
        PaymentSummaryActivity screen = Robolectric.buildActivity(PaymentSummaryActivity.class, summary).setup().get();
        assertEquals("RM 10.00", ((TextView) screen.findViewById(R.id.paid_amount_text)).getText().toString());
        assertEquals("RM 2.60", ((TextView) screen.findViewById(R.id.change_text)).getText().toString());

        screen.findViewById(R.id.btn_end_payment).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cashReceiptIsPrintedOnTheNetworkPrinterBeforeTheSummary() throws Exception {
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        try (NetworkPrinter printer = new NetworkPrinter(0, "RECEIPT PRINTER")) {
            PaymentFlow.settings().setReceiptPrinter("Network Printer").setAddedPrinters(Collections.singleton("127.0.0.1:" + printer.getPort()));
            PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
            PaymentFlow.choose(payment, "Cash");
            ((EditText) payment.findViewById(R.id.tender_amount_input)).setText("10");
            payment.findViewById(R.id.cash_confirm_button).performClick();

            // The summary opens once the print is done; the stand-in has it all when the app hangs up.
            TestBackend.idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null && printer.closedConnections() == 1);
            String printed = new String(printer.received(), StandardCharsets.ISO_8859_1);
            assertTrue(printed, printed.contains("Sales No : " + salesNo + "\n"));
            assertTrue(printed, printed.matches("(?s).*Cash +RM 10\\.00.*Change +RM 2\\.60.*"));
        }
    }

    @Test
    public void tenderBelowTheTotalIsRefused() throws Exception {
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
        PaymentFlow.choose(payment, "Cash");
        ((EditText) payment.findViewById(R.id.tender_amount_input)).setText("7.35");
        payment.findViewById(R.id.cash_confirm_button).performClick();
        TestBackend.idle();

        assertEquals("Tender amount cannot less than the total amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PaymentFlow.paymentPosts(salesNo));
        assertEquals("open", PaymentFlow.sale(salesNo).get("salesStatus").getAsString());
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void otherPaymentTypeIsRecordedAndTheReceiptPrinted() throws Exception {
        PaymentFlow.settings().setOtherPaymentEnable(true).setReceiptPrinter("Generic");
        PaymentFlow.installPrintAddOn();
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1005", "Nasi Lemak", 1, 12.9));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();

        PaymentFlow.choose(payment, "Other Payments");
        TestBackend.idleUntil(() -> payment.findViewById(R.id.other_payment_container).getVisibility() == View.VISIBLE);
        Spinner types = payment.findViewById(R.id.other_payment_spinner);
        assertEquals(3, types.getCount());
        types.setSelection(1);
        ((EditText) payment.findViewById(R.id.other_payment_tender_amount_input)).setText("13.65");
        payment.findViewById(R.id.other_payment_confirm_button).performClick();
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        JsonObject paid = PaymentFlow.payments(salesNo).get(0);
        assertEquals("other", paid.get("method").getAsString());
        assertEquals("Voucher", paid.get("cardType").getAsString());
        assertEquals(13.65, paid.get("amount").getAsDouble(), 0.001);

        TestBackend.idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
        Intent print = shadowOf(payment).getNextStartedActivity();
        assertEquals(PaymentFlow.PRINT_ACTION, print.getAction());
        assertTrue(print.getStringExtra(PaymentFlow.PRINT_DATA).contains("Nasi Lemak"));
        // The summary follows two seconds later, once the print job is handed over.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PaymentSummaryActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deliveryWithoutManualPaymentIsPaidOnceWithItsRemark() throws Exception {
        PaymentFlow.syncDeliveryTypes();
        // Lalamove asks for a remark and takes no manual payment
        long salesNo = PaymentFlow.placeOrder(OrderType.DELIVERY, null, "Lalamove", PaymentFlow.item("1005", "Nasi Lemak", 1, 12.9));
        ActivityController<PaymentActivity> controller = PaymentFlow.open(null, salesNo);
        PaymentActivity payment = controller.get();

        Dialog remark = ShadowDialog.getLatestDialog();
        assertTrue(remark instanceof PaymentRemarkDialog);
        ((EditText) remark.findViewById(R.id.payment_remark_edit_text)).setText("Rider Ali");
        remark.findViewById(R.id.btn_apply).performClick();
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        // Leaving the screen and coming back (the summary, another app) pays nothing more.
        controller.pause().stop().restart().start().resume();
        TestBackend.idle();
        Thread.sleep(200);
        TestBackend.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PaymentRemarkDialog).count());
        assertEquals(1, PaymentFlow.paymentPosts(salesNo));

        List<JsonObject> payments = PaymentFlow.payments(salesNo);
        assertEquals(1, payments.size());
        assertEquals("other", payments.get(0).get("method").getAsString());
        assertEquals("Lalamove", payments.get(0).get("reference").getAsString());
        assertEquals("Rider Ali", payments.get(0).get("remark").getAsString());
        assertEquals(PaymentSummaryActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
    }
}
