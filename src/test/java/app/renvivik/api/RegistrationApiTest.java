package app.renvivik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.TestBackend;
import app.api.ApiFixtures;
import app.model.RegistrationDetail;
import app.model.RegistrationResponse;

@RunWith(RobolectricTestRunner.class)
public class RegistrationApiTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static RegistrationResponse register(String email) throws InterruptedException {
        AtomicReference<RegistrationResponse> answer = new AtomicReference<>();
        // RenvivikAccountRegistrationActivity.registerAccount
        RegistrationApi.postRegistration(ApiFixtures.context(), new RegistrationDetail(email, "Roti Corner", "Nurul Huda"),
                answer::set, e -> {
                    throw new AssertionError(e);
                }, null, true);
        TestBackend.idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void newEmailIsRegisteredAndAKnownOneRefused() throws Exception {
        RegistrationResponse fresh = register("nurul@roticorner.example");
        assertTrue(fresh.isExist());
        assertTrue(fresh.getRegistrationId().startsWith("REG-"));

        RegistrationResponse known = register("daniel@kopicorner.example");
        assertFalse(known.isExist());
        assertEquals("This e-mail is already registered", known.getMessage());
    }
}
