package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.model.OrderType;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() throws Exception {
        PaymentFlow.setUp();
        PaymentFlow.settings().setCashEnable(true);
    }

    @Test
    public void cashWithChangeClosesTheSaleAndShowsTheSummary() throws Exception {
        // 2 x Kopi O 3.50 + 6% tax = 7.42, rounded to 7.40
        long salesNo = PaymentFlow.placeOrder(OrderType.TAKE_AWAY, null, null, PaymentFlow.item("1001", "Kopi O", 2, 3.5));
        PaymentActivity payment = PaymentFlow.open(null, salesNo).get();
        assertEquals("RM 7.40", ((TextView) payment.findViewById(R.id.total_price_text)).getText().toString());

        PaymentFlow.choose(payment, "Cash");
        ((EditText) payment.findViewById(R.id.tender_amount_input)).setText("10");
        payment.findViewById(R.id.cash_confirm_button).performClick();
        TestBackend.idleUntil(() -> "completed".equals(PaymentFlow.sale(salesNo).get("salesStatus").getAsString()));

        List<JsonObject> payments = PaymentFlow.payments(salesNo);
        assertEquals(1, payments.size());
        assertEquals("cash", payments.get(0).get("method").getAsString());
        assertEquals(2.60, payments.get(0).get("change").getAsDouble(), 0.001);

        Intent summary = shadowOf(payment).getNextStartedActivity();
        assertEquals(PaymentSummaryActivity.class.getName(), summary.getComponent().getClassName());
        PaymentSummaryActivity screen = Robolectric.buildActivity(PaymentSummaryActivity.class, summary).setup().get();
        assertEquals("RM 10.00", ((TextView) screen.findViewById(R.id.paid_amount_text)).getText().toString());
        assertEquals("RM 2.60", ((TextView) screen.findViewById(R.id.change_text)).getText().toString());
    }
}
