package app.order.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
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
import app.cart.ui.CustomerDetailsFragment;
import app.cart.ui.SalesFixture;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DeliveryInfoDialogTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private long salesNo;
    private String tracking;
    private DeliveryInfoDialog dialog;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        salesNo = SalesFixture.deliveryOrder("LALAMOVE");
        tracking = SalesFixture.stored(salesNo).get("trackingNumber").getAsString();
        CustomerDetailsFragment details = SalesFixture.openLiveOrder(salesNo, CustomerDetailsFragment.class);
        TextView status = details.getView().findViewById(R.id.delivery_rider_status_text);
        TestBackend.idleUntil(() -> "Rider confirmed".contentEquals(status.getText()));
        details.getView().findViewById(R.id.shipping_provider_description_container).performClick();
        dialog = (DeliveryInfoDialog) ShadowDialog.getLatestDialog();
        TestBackend.idleUntil(() -> dialog.findViewById(R.id.delivery_info_header_container).getVisibility() == View.VISIBLE);
    }

    private static AlertDialog alert() throws Exception {
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheTrackingAndTheBookedRider() throws Exception {
        assertEquals("Tracking No: " + tracking, ((TextView) dialog.findViewById(R.id.delivery_tracking_number_label)).getText().toString());
        assertEquals("Rider confirmed", ((TextView) dialog.findViewById(R.id.delivery_status_text)).getText().toString());
        dialog.findViewById(R.id.delivery_check_rider_information_function_container).performClick();
        Dialog rider = ShadowDialog.getLatestDialog();
        assertEquals("Hafiz Ismail", ((TextView) rider.findViewById(R.id.delivery_rider_name)).getText().toString());
        assertEquals("WXY 1234", ((TextView) rider.findViewById(R.id.delivery_rider_vehicle_number)).getText().toString());
    }

    @Test
    public void tipIsSentForTheTrackingNumber() throws Exception {
        dialog.findViewById(R.id.delivery_add_tip_function_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputTextDialog);
        ((EditText) input.findViewById(R.id.input_text)).setText("5");
        int before = SalesFixture.server.requests().size();
        input.findViewById(R.id.action_apply).performClick();
        assertEquals("Add Tips Success", message(alert()));
        assertTrue(SalesFixture.posted(before, "/logic/v2/delivery/tip", "\"tipsAmount\":5"));
        assertTrue(SalesFixture.posted(before, "/logic/v2/delivery/tip", tracking));
    }

    @Test
    public void cancelAfterConfirmCancelsTheDelivery() throws Exception {
        dialog.findViewById(R.id.delivery_cancel_function_container).performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && message((AlertDialog) ShadowDialog.getLatestDialog()).equals("Cancel Order Success"));
        int before = SalesFixture.server.requests().size();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(!dialog.isShowing());
        // The details reload and show the cancelled delivery.
        TestBackend.idleUntil(() -> SalesFixture.server.requests().size() > before);
    }

    @Test
    public void newRequestCancelsAndBooksTheOrdersProviderAgain() throws Exception {
        dialog.findViewById(R.id.delivery_new_request_function_container).performClick();
        TestBackend.idleUntil(() -> !dialog.isShowing());
        assertEquals("LALAMOVE", SalesFixture.stored(salesNo).get("shipmentProvider").getAsString());
        assertNotEquals(tracking, SalesFixture.stored(salesNo).get("trackingNumber").getAsString());
    }

    @Test
    public void changingPartnerCancelsAndBooksTheChosenOne() throws Exception {
        dialog.findViewById(R.id.delivery_change_partner_function_container).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DeliveryPartnerDialog);
        Dialog partners = ShadowDialog.getLatestDialog();
        TestBackend.idle();
        View grab = SalesFixture.text(partners.getWindow().getDecorView(), "GrabExpress");
        assertNotNull(grab);
        SalesFixture.row(grab).performClick();
        TestBackend.idleUntil(() -> !dialog.isShowing());
        assertEquals("GRABEXPRESS", SalesFixture.stored(salesNo).get("shipmentProvider").getAsString());
        assertNotEquals(tracking, SalesFixture.stored(salesNo).get("trackingNumber").getAsString());
    }
}
