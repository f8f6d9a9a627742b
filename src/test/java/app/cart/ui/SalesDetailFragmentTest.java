package app.cart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtevia.renvivik.fnbgo.activity.MainActivity;
import com.obtevia.renvivik.fnbgo.activity.PaymentActivity;
import com.obtevia.renvivik.fnbgo.activity.SalesHistoryActivity;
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

import java.util.Locale;

import app.TestBackend;
import app.model.OrderType;
import app.model.Sale;
import app.order.dialog.VoidSaleDialog;
import app.prefs.OrderingConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SalesDetailFragmentTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private Sale sale;

    @Before
    public void setUp() throws Exception {
        SalesFixture.outlet();
        sale = SalesFixture.order(OrderType.TAKE_AWAY, "T7", null);
    }

    /** Opens the sale from the take-away list as a cashier does, and waits for its details. */
    private static SalesDetailFragment openFromList(Sale sale) throws Exception {
        MainActivity main = SalesFixture.mainOnTab("TAKE AWAY");
        TestBackend.idleUntil(() -> SalesFixture.find(SalesFixture.currentTab(main), "Sales " + sale.getSalesNo()) != null);
        SalesFixture.row(SalesFixture.find(SalesFixture.currentTab(main), "Sales " + sale.getSalesNo())).performClick();
        return details(shadowOf(main).getNextStartedActivity());
    }

    static SalesDetailFragment details(Intent intent) throws Exception {
        TableOrderActivity order = SalesFixture.start(TableOrderActivity.class, intent);
        TestBackend.idleUntil(() -> fragment(order) != null && fragment(order).getView() != null
                && fragment(order).getView().findViewById(R.id.sales_detail_container).getVisibility() == View.VISIBLE);
        return fragment(order);
    }

    private static SalesDetailFragment fragment(TableOrderActivity order) {
        for (Fragment f : order.getSupportFragmentManager().getFragments()) {
            if (f instanceof SalesDetailFragment) return (SalesDetailFragment) f;
        }
        return null;
    }

    @Test
    public void showsTheSalesItemsAndTotalsAndSendsThePrintBillRequest() throws Exception {
        OrderingConfig.getInstance().getEditor().setBillPrinter("Renvivik POS");
        SalesDetailFragment details = openFromList(sale);
        View view = details.getView();
        assertEquals(String.valueOf(sale.getSalesNo()), ((TextView) view.findViewById(R.id.sales_no_text)).getText().toString());
        assertEquals(String.format(Locale.US, "RM %.2f", sale.getTotalAmount()),
                ((TextView) view.findViewById(R.id.total_price_text)).getText().toString());
        assertNotNull(SalesFixture.text(view, "Kopi O"));

        int before = SalesFixture.server.requests().size();
        view.findViewById(R.id.btn_print).performClick();
        TestBackend.idleUntil(() -> SalesFixture.server.requests().size() > before
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(SalesFixture.posted(before, "/logic/v2/sales/printbill", "\"salesNo\":\"" + sale.getSalesNo() + "\""));
    }

    /** A line's price is its unit price less its discount; the item's cost price plays no part. */
    @Test
    public void aDiscountedLineShowsItsUnitPriceLessTheDiscount() throws Exception {
        SalesDetailFragment details = openFromList(sale);
        JsonObject json = new Gson().toJsonTree(sale).getAsJsonObject();
        JsonObject line = json.getAsJsonArray("salesItems").get(0).getAsJsonObject();
        line.addProperty("discountAmount", 0.5);
        line.addProperty("cost", 2.0);
        details.showSale(new app.cart.model.Sale(new Gson().fromJson(json, Sale.class)));
        TestBackend.idle();
        View row = SalesFixture.row(SalesFixture.text(details.getView(), "Kopi O"));
        assertEquals("RM 3.00", ((TextView) row.findViewById(R.id.item_price_text)).getText().toString());
    }

    @Test
    public void payOpensPaymentForTheSale() throws Exception {
        OrderingConfig.getInstance().getEditor().setPaymentEnable(true);
        SalesDetailFragment details = openFromList(sale);
        View pay = details.getView().findViewById(R.id.btn_payment);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(View.GONE, details.getView().findViewById(R.id.btn_void_sale).getVisibility());
        pay.performClick();
        Intent next = shadowOf(details.requireActivity()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(sale.getSalesNo()), next.getStringExtra("sales_no_extra"));
    }

    @Test
    public void anOpenSaleFromSalesHistoryCanBeVoidedWithAReason() throws Exception {
        SalesHistoryActivity history = SalesFixture.start(SalesHistoryActivity.class, null);
        TestBackend.idleUntil(() -> SalesFixture.find(history.getWindow().getDecorView(), "Sales " + sale.getSalesNo()) != null);
        SalesFixture.row(SalesFixture.find(history.getWindow().getDecorView(), "Sales " + sale.getSalesNo())).performClick();
        SalesDetailFragment details = details(shadowOf(history).getNextStartedActivity());

        details.getView().findViewById(R.id.btn_void_sale).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VoidSaleDialog);
        ((TextView) dialog.findViewById(R.id.remark_input)).setText("Wrong table");
        dialog.findViewById(R.id.action_confirm).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        for (JsonElement s : SalesFixture.server.sales()) {
            if (s.getAsJsonObject().get("salesNo").getAsLong() == sale.getSalesNo()) {
                assertEquals("cancelled", s.getAsJsonObject().get("salesStatus").getAsString());
                assertEquals("Wrong table", s.getAsJsonObject().get("cancelRemark").getAsString());
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(details.requireActivity().isFinishing());
    }
}
