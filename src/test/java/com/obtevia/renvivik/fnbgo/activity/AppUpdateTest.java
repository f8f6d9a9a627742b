package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.TestBackend;
import app.cart.ui.SalesFixture;
import tms.TmsRemoteService;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }


    @Test
    public void updateThroughTheBoundTerminalAppReportsProgressAndCompletion() throws Exception {
        SalesFixture.outlet();
        // The terminal-management app is installed: its service answers the bind MainActivity makes.
        TmsRemoteService tms = Robolectric.setupService(TmsRemoteService.class);
        Intent bind = new Intent(TmsRemoteService.ACTION).setPackage(TmsRemoteService.PACKAGE);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, TmsRemoteService.COMPONENT, tms.onBind(bind));

        MainActivity main = SalesFixture.start(MainActivity.class, null);
        TestBackend.idle();
        // The drawer hides the item; its action is run as the drawer would run it.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_manual_update, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();

        assertEquals(Arrays.asList("com.obtevia.renvivik.fnbgo.premium https://drive.tms.example/smart-terminal/tms/F&BGO-premium.apk"),
                tms.requests());
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Application will download in the background"));
        TestBackend.idleUntil(() -> "Update Application Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Updating Application [25%]"));
        assertTrue(ShadowToast.showedToast("Updating Application [100%]"));
    }
}
