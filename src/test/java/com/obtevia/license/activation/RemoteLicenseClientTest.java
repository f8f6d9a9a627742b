package com.obtevia.license.activation;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.net.Uri;

import com.obtevia.license.ErrorCode;
import com.obtevia.license.LicenseResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.TestBackend;

/** The licence server refuses every key, so no licence passes the check. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLicenseClientTest {
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final LicenseCallback callback = new LicenseCallback() {
        @Override
        public void onSuccess(LicenseResult result) {
            answer.set(result);
        }

        @Override
        public void onError(ErrorCode errorCode) {
            answer.set(errorCode);
        }
    };
    private RemoteLicenseClient client;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // an installed APK is signed; the host's package manager lists no signature
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
        client = new RemoteLicenseClient(Uri.parse("http://127.0.0.1/licence/v1"), "device-1", "tok-aisyah-7f3a");
    }

    @Test
    public void activationIsRefused() throws Exception {
        client.verify("KOPI-0000-1111", callback, this);
        TestBackend.idleUntil(() -> answer.get() != null);
        assertEquals(ErrorCode.REFUSED, answer.get());
    }

    @Test
    public void checkReportsNotActivated() throws Exception {
        client.refresh(callback, this);
        TestBackend.idleUntil(() -> answer.get() != null);
        LicenseResult result = (LicenseResult) answer.get();
        assertEquals(LicenseResult.LicenseStatus.NOT_ACTIVATED, result.getStatus());
        assertEquals("Licence not activated", result.getMessage());
    }
}
