package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.TestBackend;
import app.order.dialog.WhitelistWarningDialog;
import app.session.SessionManager;
import app.session.model.AccountInfo;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    private SplashActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestBackend.idle();
        return splash;
    }

    @Test
    public void startShowsWhitelistWarningAndConfirmOpensLogin() {
        SplashActivity splash = startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WhitelistWarningDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.action_confirm).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void doNotShowAgainSkipsTheWarningOnTheNextStart() {
        startApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.do_not_show_again_check_box)).setChecked(true);
        dialog.findViewById(R.id.action_confirm).performClick();

        SplashActivity second = startApp();
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStoragePermissionShowsClosingDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        splash.onRequestPermissionsResult(10001, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.idle();
        assertTrue(splash.isFinishing());
    }

    private LoginActivity login(String identifier, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_identifier)).setText(identifier);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        int before = server.requests().size();
        login("aisyah@kopicorner.example", "");
        assertEquals("Enter your user ID and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().size());
    }

    @Test
    public void goodLoginSavesTheSession() throws Exception {
        LoginActivity login = login("aisyah@kopicorner.example", "kopi-1234");
        TestBackend.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        AccountInfo account = SessionManager.getInstance().getSavedAccount();
        assertEquals("tok-aisyah-7f3a", account.getAccessToken());
        assertEquals("C001", account.getCompanyId());
        assertEquals(InitializationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = login("aisyah@kopicorner.example", "wrong");
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
