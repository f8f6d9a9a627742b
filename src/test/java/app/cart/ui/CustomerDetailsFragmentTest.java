package app.cart.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.order.dialog.DeliveryInfoDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CustomerDetailsFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }


    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
    }

    private static void pick(String action) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        int index = action.equals("Call") ? 0 : 1;
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(index), index, index);
        TestBackend.idle();
    }

    @Test
    public void customerCanBeCalledMessagedOnWhatsappAndMailed() throws Exception {
        long salesNo = SalesFixture.deliveryOrder(null);
        CustomerDetailsFragment details = SalesFixture.openLiveOrder(salesNo, CustomerDetailsFragment.class);
        TestBackend.idleUntil(() -> ((TextView) details.getView().findViewById(R.id.customer_contact_text)).length() > 0);

        details.getView().findViewById(R.id.customer_contact_container).performClick();
        pick("Call");
        Intent dial = shadowOf(details.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:%2B60%2012-777%201234", dial.getData().toString());

        details.getView().findViewById(R.id.customer_contact_container).performClick();
        pick("Whatsapp Message");
        Intent whatsapp = shadowOf(details.requireActivity()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getData().toString().startsWith("https://wa.me/60127771234"));

        details.getView().findViewById(R.id.customer_email_container).performClick();
        Intent mail = shadowOf(details.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());
        assertArrayEquals(new String[]{"nurul@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void bookedRiderIsTrackedAndItsDeliveryCanBeOpened() throws Exception {
        long salesNo = SalesFixture.deliveryOrder("LALAMOVE");
        String tracking = SalesFixture.stored(salesNo).get("trackingNumber").getAsString();
        CustomerDetailsFragment details = SalesFixture.openLiveOrder(salesNo, CustomerDetailsFragment.class);
        TextView status = details.getView().findViewById(R.id.delivery_rider_status_text);
        TestBackend.idleUntil(() -> "Rider confirmed".contentEquals(status.getText()));
        assertEquals("Tracking No:\n" + tracking,
                ((TextView) details.getView().findViewById(R.id.shipping_provider_description)).getText().toString());

        details.getView().findViewById(R.id.shipping_provider_description_container).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeliveryInfoDialog);
    }
}
