package com.obtevia.renvivik.fnbgo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.TestBackend;
import app.api.MenuManagerRequests;
import app.data.store.TableDao;
import app.model.TableArea;
import app.session.SessionManager;

/**
 * Order-taking helpers: the outlet as initialization leaves it (session, outlet, its tables),
 * the main screen, and following the screens each tap starts.
 */
final class OrderScreens {
    static final String OUTLET = "OUT1";

    /** Signs in, picks OUT1 and stores its tables as InitializationActivity does. */
    static void outletReady() throws Exception {
        TestBackend.start();
        TestBackend.signIn(OUTLET, "Kopi Corner Bangsar");
        List<TableArea> areas = MenuManagerRequests.getAreas(
                SessionManager.getInstance().getSavedAccount().getAccessToken(), OUTLET).blockingGet();
        TableDao.replaceForLocation(OUTLET, areas);
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.idle();
        return main;
    }

    /** Waits for the activity to start another screen and starts that screen as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        ActivityController<T> started = Robolectric.buildActivity(type, next[0]).setup();
        TestBackend.idle();
        return started;
    }

    /** Brings a screen back to the front after the one it started has finished. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        screen.pause().stop().restart().start().resume();
        TestBackend.idle();
        return screen.get();
    }

    /** The first visible view in the tree showing this text. */
    static View withText(View root, String text) {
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
    static void tapRow(View root, String text) {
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
