package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.data.model.PricedUnit;
import app.data.store.UserDao;
import app.model.OrderType;
import app.order.dialog.StartSessionDialog;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {
    private static final String CASHIER = "aisyah@kopicorner.example";

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
        PaymentFlow.settings().setCashEnable(true);
    }

    @After
    public void tearDown() {
        PaymentFlow.tearDown();
    }

    /** Opens the session screen as the main screen's drawer does. */
    private static SessionActivity openSession() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        SessionActivity.start(main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SessionActivity session = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        TestBackend.idle();
        return session;
    }

    private static void startSession(String openingFloat) {
        SessionActivity screen = openSession();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StartSessionDialog);
        assertEquals(CASHIER, ((TextView) dialog.findViewById(R.id.username_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.petty_cash_text)).setText(openingFloat);
        ((CheckBox) dialog.findViewById(R.id.confirmation_check_box)).setChecked(true);
        dialog.findViewById(R.id.action_start_session).performClick();
        assertTrue(screen.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startingASessionKeepsTheOpeningFloat() {
        startSession("150");

        PricedUnit stored = UserDao.getByUsername(CASHIER);
        assertEquals(150.0, stored.getPrice(), 0.001);
        SessionActivity screen = openSession();
        assertEquals("0", text(screen, R.id.total_transaction_text));
        assertEquals("0.00", text(screen, R.id.total_sales_text));
        assertEquals("150.00", text(screen, R.id.total_onHand_cash_text));
    }

    @Test
    public void backOnTheStartDialogClosesItAndTheScreenWithoutASession() {
        SessionActivity screen = openSession();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();

        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertNull(UserDao.getByUsername(CASHIER));
    }

    @Test
    public void aPaymentAddsToTheSessionTotals() throws Exception {
        startSession("150");
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
        PaymentFlow.choose(payment, "Cash");
        ((EditText) payment.findViewById(R.id.tender_amount_input)).setText("10");
        payment.findViewById(R.id.cash_confirm_button).performClick();
        TestBackend.idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);

        SessionActivity screen = openSession();
        assertEquals("1", text(screen, R.id.total_transaction_text));
        assertEquals("7.40", text(screen, R.id.total_sales_text));
        assertEquals("157.40", text(screen, R.id.total_onHand_cash_text));
    }

    @Test
    public void endingTheSessionPrintsTheReportWhenTheSessionPrinterSaysSo() throws Exception {
        PaymentFlow.settings().setSessionPrinter("Generic");
        PaymentFlow.installPrintAddOn();
        startSession("80.50");
        SessionActivity screen = openSession();

        screen.findViewById(R.id.btn_end_session).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();

        Intent print = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentFlow.PRINT_ACTION, print.getAction());
        assertTrue(print.getStringExtra(PaymentFlow.PRINT_DATA).contains("80.5"));
        assertNull(UserDao.getByUsername(CASHIER));
        assertTrue(screen.isFinishing());
    }
}
