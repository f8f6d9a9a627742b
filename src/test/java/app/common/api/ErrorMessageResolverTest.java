package app.common.api;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.TestBackend;
import app.api.ApiFixtures;
import app.model.RegistrationDetail;
import app.prefs.OrderingConfig;
import app.renvivik.api.RegistrationApi;

/** How the Volley screens (registration, e-wallet, live-order services) word a failure. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessageResolverTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static String registrationError(String companyName) throws InterruptedException {
        AtomicReference<VolleyError> failed = new AtomicReference<>();
        RegistrationApi.postRegistration(ApiFixtures.context(), new RegistrationDetail("siti@example.com", companyName, "Siti"),
                r -> {
                    throw new AssertionError("registered");
                }, failed::set, null, false);
        TestBackend.idleUntil(() -> failed.get() != null);
        return ErrorMessageResolver.getErrorMessage(ApiFixtures.context(), failed.get());
    }

    @Test
    public void serversMessageIsShown() throws Exception {
        assertEquals("Company name is required", registrationError(""));
    }

    @Test
    public void badRequestWithAnEmptyBodyGetsTheBadRequestText() {
        VolleyError error = new ServerError(new NetworkResponse(400, new byte[0], false, 0, null));
        assertEquals("The request could not be processed.", ErrorMessageResolver.getErrorMessage(ApiFixtures.context(), error));
    }

    @Test
    public void noServerIsANetworkError() throws Exception {
        OrderingConfig.getInstance().getEditor().setHostAddress("127.0.0.1:1");
        assertEquals("No network connection.", registrationError("Roti Corner"));
    }
}
