package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.TableOrderActivity;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.TestBackend;
import app.order.dialog.OrderStatusDialog;
import app.order.dialog.VoidSaleDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class OrderedListFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private long salesNo;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        OrderingConfig.getInstance().getEditor().setShowOnlineOrdering(true);
        String pickup = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 600_000));
        salesNo = SalesFixture.onlineOrder("Take Away", pickup).get("salesNo").getAsLong();
    }

    private JsonObject stored() {
        for (JsonElement s : SalesFixture.server.sales()) {
            if (s.getAsJsonObject().get("salesNo").getAsLong() == salesNo) return s.getAsJsonObject();
        }
        throw new AssertionError("no sale " + salesNo);
    }

    @Test
    public void statusChangeIsSentAndShown() throws Exception {
        OrderedListFragment list = SalesFixture.openLiveOrder(salesNo, OrderedListFragment.class);
        TextView status = list.getView().findViewById(R.id.btn_change_status);
        TestBackend.idleUntil(() -> status.getText().toString().equals("Status : Order Received"));
        status.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OrderStatusDialog);
        dialog.findViewById(R.id.order_status_preparing_container).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Start", stored().get("orderStatus").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(() -> status.getText().toString().equals("Status : Preparing"));
    }

    @Test
    public void voidWithAReasonCancelsThePaidOrderAndCloses() throws Exception {
        OrderingConfig.getInstance().getEditor().setLiveOrderEnableVoidSale(true);
        OrderedListFragment list = SalesFixture.openLiveOrder(salesNo, OrderedListFragment.class);
        TestBackend.idleUntil(() -> list.getView().findViewById(R.id.btn_void_sale).isEnabled());
        list.getView().findViewById(R.id.btn_void_sale).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoidSaleDialog);
        ((TextView) dialog.findViewById(R.id.remark_input)).setText("Out of stock");
        dialog.findViewById(R.id.action_confirm).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cancelled", stored().get("salesStatus").getAsString());
        assertEquals("Out of stock", stored().get("cancelRemark").getAsString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(list.requireActivity().isFinishing());
    }
}
