package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.TestBackend;
import app.session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class PaymentSummaryTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    /** The session lives on in SessionManager across tests: leave none behind. */
    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    @Test
    public void endPaymentReturnsToTheMainScreenAlreadyOpen() {
        // The extras PaymentActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentSummaryActivity.class)
                .putExtra("table_name_extra", "A1")
                .putExtra("sales_total_extra", 42.30)
                .putExtra("paid_amount_extra", 50.0);
        PaymentSummaryActivity summary = Robolectric.buildActivity(PaymentSummaryActivity.class, intent).setup().get();
        assertEquals("RM 7.70", ((TextView) summary.findViewById(R.id.change_text)).getText().toString());

        summary.findViewById(R.id.btn_end_payment).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = next.getFlags();
        assertTrue((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
