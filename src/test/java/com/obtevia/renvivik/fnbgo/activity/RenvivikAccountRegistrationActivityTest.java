package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.TestBackend;
import app.cart.ui.SalesFixture;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RenvivikAccountRegistrationActivityTest {
    @After
    public void closeScreens() {
        SalesFixture.closeScreens();
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    private static RenvivikAccountRegistrationActivity signUp(String name, String email, String company) {
        RenvivikAccountRegistrationActivity screen = SalesFixture.start(RenvivikAccountRegistrationActivity.class, null);
        ((EditText) screen.findViewById(R.id.account_name)).setText(name);
        ((EditText) screen.findViewById(R.id.account_email)).setText(email);
        ((EditText) screen.findViewById(R.id.account_company_name)).setText(company);
        screen.findViewById(R.id.account_sign_up).performClick();
        return screen;
    }

    @Test
    public void newAccountIsRegisteredAndSuccessLeadsBackToLogin() throws Exception {
        String email = "owner" + System.nanoTime() + "@teh-house.example";
        RenvivikAccountRegistrationActivity screen = signUp("Farid Osman", email, "Teh House");
        View success = screen.findViewById(R.id.registration_success_container);
        TestBackend.idleUntil(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.content_container).getVisibility());
        BackendServer.Call call = server.requests().get(server.requests().size() - 1);
        assertEquals("/logic/v1/registration", call.path);
        assertTrue(call.body.contains("\"email\":\"" + email + "\""));
        assertTrue(call.body.contains("\"companyName\":\"Teh House\""));
        assertTrue(call.body.contains("\"name\":\"Farid Osman\""));

        screen.findViewById(R.id.registration_success_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void existingEmailIsRefusedWithTheServersMessage() throws Exception {
        RenvivikAccountRegistrationActivity screen = signUp("Aisyah Rahman", "aisyah@kopicorner.example", "Kopi Corner");
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This e-mail is already registered",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_container).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.registration_success_container).getVisibility());
    }

    @Test
    public void invalidEmailIsRefusedWithoutAsking() {
        int before = server.requests().size();
        RenvivikAccountRegistrationActivity screen = signUp("Farid Osman", "farid-at-teh-house", "Teh House");
        assertNotNull(((EditText) screen.findViewById(R.id.account_email)).getError());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content_container).getVisibility());
        assertEquals(before, server.requests().size());
    }
}
