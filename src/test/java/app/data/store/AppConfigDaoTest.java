package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.TestBackend;
import app.data.model.Notification;

@RunWith(RobolectricTestRunner.class)
public class AppConfigDaoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** The notification log keeps each notification under its id in the log Realm. */
    @Test
    public void loggedNotificationIsFoundByItsId() {
        Notification first = new Notification("New order", "Order 100001 received", "liveorder");
        AppConfigDao.save(first);
        first.setLink("https://byod.vendor.example/order/C001");
        AppConfigDao.save(first);
        AppConfigDao.save(new Notification("New order", "Order 100002 received", "liveorder"));

        Notification logged = AppConfigDao.getById(first.getUuid());
        assertEquals("Order 100001 received", logged.P4());
        assertEquals("https://byod.vendor.example/order/C001", logged.M5());
        assertNull(AppConfigDao.getById("unknown"));
    }
}
