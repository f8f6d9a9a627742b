package app.deliverycharge.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.TestBackend;
import app.model.liveorder.LiveOrderServiceData;
import app.model.liveorder.LiveOrderServiceData.Status;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class LiveOrderDaoTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private static List<LiveOrderServiceData> latest(TestSubscriber<List<LiveOrderServiceData>> watcher) {
        return watcher.values().get(watcher.valueCount() - 1);
    }

    /**
     * OrderService queues each live order the hub sends and watches the outlet's queue; the
     * worker moves an order on by updating it, and every write is seen by the watcher.
     */
    @Test
    public void queuedLiveOrdersAreWatchedPerOutletAsTheyMoveOn() throws InterruptedException {
        ChargeSearchDao dao = AppDatabase.getInstance().getLiveOrderServiceDao();
        TestSubscriber<List<LiveOrderServiceData>> watcher = dao.pagedCharges("C001", "OUT1").subscribeOn(Schedulers.io()).test();
        watcher.awaitCount(1);
        assertEquals(0, watcher.values().get(0).size());

        assertNull(dao.findById("100002").subscribeOn(Schedulers.io()).blockingGet());
        dao.insertCharge(new LiveOrderServiceData("100002", "C001", "OUT1", "2030-01-01 12:30:00", "tok-2", false))
                .subscribeOn(Schedulers.io()).blockingAwait();
        dao.insertCharge(new LiveOrderServiceData("100001", "C001", "OUT1", "2030-01-01 12:00:00", "tok-1", true))
                .subscribeOn(Schedulers.io()).blockingAwait();
        dao.insertCharge(new LiveOrderServiceData("100003", "C001", "OUT2", "2030-01-01 12:00:00", "tok-3", false))
                .subscribeOn(Schedulers.io()).blockingAwait();

        LiveOrderServiceData order = dao.findById("100002").subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(Status.NEW.toString(), order.getStatus());
        order.setStatus(Status.WAITING_FOR_INVOKE.toString());
        dao.updateCharge(order).subscribeOn(Schedulers.io()).blockingAwait();

        List<LiveOrderServiceData> queue = latest(watcher);
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !(queue.size() == 2 && Status.WAITING_FOR_INVOKE.toString().equals(queue.get(1).getStatus())); ) {
            Thread.sleep(10);
            queue = latest(watcher);
        }
        assertEquals(2, queue.size());
        assertEquals("100001", queue.get(0).getSalesId());
        assertEquals(Boolean.TRUE, queue.get(0).getIsDeadLetterQueue());
        assertEquals("100002", queue.get(1).getSalesId());
        assertEquals(Status.WAITING_FOR_INVOKE.toString(), queue.get(1).getStatus());
        assertEquals("tok-2", queue.get(1).getMessageToken());
        watcher.dispose();
    }
}
