package com.obtevia.renvivik.fnbgo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.data.store.TableDao;
import app.model.TableArea;
import app.order.dialog.ConfirmOrderDialog;
import app.order.dialog.SaleListDialog;
import backend.BackendServer;
import app.session.SessionManager;

/**
 * Order-taking helpers: the outlet as initialization leaves it (session, outlet, its tables),
 * the main screen, and following the screens each tap starts.
 */
public final class OrderScreens {
    public static final String OUTLET = "OUT1";
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Signs in, picks OUT1 and stores its tables as InitializationActivity does. */
    public static void outletReady() throws Exception {
        TestBackend.start();
        TestBackend.signIn(OUTLET, "Kopi Corner Bangsar");
        List<TableArea> areas = MenuManagerRequests.getAreas(
                SessionManager.getInstance().getSavedAccount().getAccessToken(), OUTLET).blockingGet();
        TableDao.replaceForLocation(OUTLET, areas);
    }

    public static MainActivity main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        STARTED.add(main);
        TestBackend.idle();
        return main.get();
    }

    /** Waits for the activity to start another screen and starts that screen as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        ActivityController<T> started = Robolectric.buildActivity(type, next[0]).setup();
        STARTED.add(started);
        TestBackend.idle();
        return started;
    }

    /**
     * Taps a table on the main screen's map and starts a new order there; when the table already
     * has open sales, the list the app shows offers "Create a new sale", which is taken.
     */
    public static ActivityController<TableOrderActivity> newOrderAtTable(MainActivity main, String table)
            throws InterruptedException {
        tapRow(main.getWindow().getDecorView(), table);
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null || saleList() != null);
        if (saleList() != null) {
            tapRow(saleList().getWindow().getDecorView(), "Create a new sale");
        }
        return follow(main, TableOrderActivity.class);
    }

    private static Dialog saleList() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof SaleListDialog && latest.isShowing() ? latest : null;
    }

    /** Brings a screen back to the front after the one it started has finished. */
    public static <T extends Activity> T back(ActivityController<T> screen) {
        screen.pause().stop().restart().start().resume();
        TestBackend.idle();
        return screen.get();
    }

    /** From the cart: Add item, then department tab, category and product; returns the item screen. */
    public static ProductItemActivity openItem(TableOrderActivity order, String department, String category, String product)
            throws InterruptedException {
        order.findViewById(R.id.addNewItemButton).performClick();
        AddOrderActivity add = follow(order, AddOrderActivity.class).get();
        View screen = add.getWindow().getDecorView();
        TestBackend.idleUntil(() -> withText(screen, category) != null);
        tapRow(screen, department);
        tapRow(screen, category);
        tapRow(screen, product);
        return follow(add, ProductItemActivity.class).get();
    }

    /** Adds a product with no choices to the cart and comes back to the order screen. */
    public static TableOrderActivity addToCart(ActivityController<TableOrderActivity> orderScreen, String department,
                                        String category, String product, int quantity) throws InterruptedException {
        ProductItemActivity item = openItem(orderScreen.get(), department, category, product);
        ((QuantitySelectorView) item.findViewById(R.id.quantitySelectorView)).setCurrentValue(quantity);
        item.findViewById(R.id.addToCartButton).performClick();
        return back(orderScreen);
    }

    /** Place order, then fire it with this remark from the confirm dialog; waits for the answer. */
    public static void placeOrder(TableOrderActivity order, String remark) throws InterruptedException {
        order.findViewById(R.id.placeOrderButton).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmOrderDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.remark_input)).setText(remark);
        confirm.findViewById(R.id.action_fireOrder).performClick();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /** Closes the order-placed dialog; the prints and the move to payment follow. */
    public static void closePlaced(TableOrderActivity order) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idleUntil(order::isFinishing);
    }

    /** The sale the stand-in stored last. */
    public static JsonObject lastSale(BackendServer server) {
        JsonArray sales = server.sales();
        return sales.get(sales.size() - 1).getAsJsonObject();
    }

    /** The last request the stand-in received on this path. */
    public static BackendServer.Call lastCall(BackendServer server, String path) {
        List<BackendServer.Call> calls = server.requests();
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) return calls.get(i);
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Ends the screens a test started, which stops their refresh timers, and logs out as the
     * drawer does, so later tests see neither stray requests nor this session.
     */
    public static void close() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            STARTED.get(i).close();
        }
        STARTED.clear();
        SessionManager.getInstance().logout();
        TestBackend.idle();
    }

    /** The first visible view in the tree showing this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the list row (or card) that holds this text. */
    public static void tapRow(View root, String text) {
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        TestBackend.idle();
    }

    private OrderScreens() {
    }
}
