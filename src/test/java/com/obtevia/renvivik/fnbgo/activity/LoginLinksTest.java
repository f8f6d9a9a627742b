package com.obtevia.renvivik.fnbgo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;

import com.obtevia.renvivik.fnbgo.premium.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.session.SessionManager;

/** Setup (with the settings) and sign-up are reached from the login screen and lead back to it. */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        SessionManager.getInstance().logout();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestBackend.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsButtonOpensSetupWhoseSettingsShowOnlyConnectionAndAbout() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent toSetup = click(login, R.id.login_setup);
        assertEquals(SetupActivity.class.getName(), toSetup.getComponent().getClassName());
        assertTrue(login.isFinishing());

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, toSetup).setup().get();
        Intent toSettings = click(setup, R.id.setup_setting);
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        assertFalse(setup.isFinishing());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        TestBackend.idle();
        PreferenceFragment root = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(root.findPreference("pref_key_domain"));
        assertNotNull(root.findPreference("pref_key_about"));
        assertNull(root.findPreference("pref_key_payment"));
        assertEquals(2, root.getPreferenceScreen().getPreferenceCount());

        Intent toLogin = click(setup, R.id.setup_login);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void signUpButtonOpensRegistrationAndBackReturnsToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent toRegistration = click(login, R.id.login_register);
        assertEquals(RenvivikAccountRegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());

        RenvivikAccountRegistrationActivity registration =
                Robolectric.buildActivity(RenvivikAccountRegistrationActivity.class, toRegistration).setup().get();
        registration.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registration.isFinishing());
    }
}
