package app.deliverycharge.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.api.DeliveryChargeRepository;
import app.model.liveorder.LiveOrderResponse;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class DeliveryChargeDaoTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = TestBackend.signIn("OUT1", "Kopi Corner Bangsar").getAccessToken();
    }

    /** SynchronizeActivity's delivery-charge sync: the rule replaces the stored one. */
    private void sync(DeliveryChargeDao dao) {
        LiveOrderResponse rule = new LiveOrderResponse(DeliveryChargeRepository.getDeliveryCharge(token).blockingGet());
        dao.deleteAll().andThen(dao.insert(rule)).subscribeOn(Schedulers.io()).blockingAwait();
    }

    /** The synced rule is what the order, payment and receipt screens read to find the charge line. */
    @Test
    public void syncedDeliveryChargeRuleIsTheOneStoredRule() {
        DeliveryChargeDao dao = AppDatabase.getInstance().getDeliveryChargeDao();
        sync(dao);
        sync(dao);

        List<LiveOrderResponse> rules = dao.getAll().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, rules.size());
        assertEquals("1008", rules.get(0).salesId);
        assertEquals("DLV", rules.get(0).getComId());
        assertTrue(rules.get(0).isDeadLetterQueue);
    }
}
