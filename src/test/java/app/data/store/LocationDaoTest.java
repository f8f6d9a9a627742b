package app.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import app.TestBackend;
import app.api.OrderRequests;
import app.data.model.CodeLabel;
import app.data.model.CodeLabelEntry;
import app.data.model.KeyValueEntry;
import app.data.model.LookupEntry;
import app.data.realm.RealmProvider;
import app.model.SalesResponse;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class LocationDaoTest {
    private String token;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
        realm = Realm.getInstance(RealmProvider.getSalesRealm());
    }

    @After
    public void tearDown() {
        realm.close();
    }

    private SalesResponse poll(String since) {
        return OrderRequests.getOrdersByDate(token, since, "Kopi Corner Bangsar", "completed", new Date(0), 50, "XILNEXBYODSALES").blockingGet();
    }

    /** The save each sync and notification service makes after a poll, one slot each. */
    private void saveAll(LocationDao dao, String timestamp) {
        dao.save(new KeyValueEntry("OUT1", timestamp));
        dao.saveSecond(new LookupEntry("OUT1", timestamp));
        dao.saveThird(new CodeLabel("OUT1", timestamp));
        dao.saveFourth(new CodeLabelEntry("OUT1", timestamp));
    }

    /**
     * The live-order and third-party services keep the outlet's last sync timestamp per source
     * and poll from it, so each poll only brings what is new.
     */
    @Test
    public void syncTimestampsAdvanceWithEachPoll() throws Exception {
        LocationDao dao = new LocationDao(realm);
        OnlineOrders.placePaidOrder("OUT1", "1003", "Teh Tarik", 3.8);
        String first = poll(null).getLastTimestamp();
        saveAll(dao, first);

        Thread.sleep(5);
        long newOrder = OnlineOrders.placePaidOrder("OUT1", "1004", "Iced Lemon Tea", 4.5);
        SalesResponse next = poll(dao.getFirstByLocation("OUT1").getValue());
        assertEquals(1, next.getSales().size());
        assertEquals(newOrder, next.getSales().get(0).getSalesId());
        String second = next.getLastTimestamp();
        assertNotEquals(first, second);
        saveAll(dao, second);

        assertEquals(second, dao.getFirstByLocation("OUT1").getValue());
        assertEquals(second, dao.getSecondByLocation("OUT1").getDescription());
        assertEquals(second, dao.getThirdByLocation("OUT1").getValue());
        assertEquals(second, dao.getFourthByLocation("OUT1").getValue());
        assertNull(dao.getFirstByLocation("OUT2"));
    }
}
