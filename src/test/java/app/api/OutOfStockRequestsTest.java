package app.api;

import static app.api.ApiFixtures.TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import app.TestBackend;
import app.model.OutOfStockItem;
import app.model.OutOfStockRecord;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OutOfStockRequestsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.signIn("OUT1", "Kopi Corner Bangsar");
    }

    private static OutOfStockItem find(String itemId) {
        // OutOfStockActivity lists by outlet name
        for (OutOfStockItem i : OutOfStockRequests.getOutOfStockItems(TOKEN, "Kopi Corner Bangsar").blockingGet()) {
            if (i.getItemId().equals(itemId)) return i;
        }
        return null;
    }

    @Test
    public void saveListAndDelete() {
        OutOfStockRequests.postOutOfStockItems(TOKEN, Collections.singletonList(
                new OutOfStockRecord.OutOfStockRecordBuilder("1004", "OUT1", 3).build())).blockingAwait();
        OutOfStockItem saved = find("1004");
        assertEquals(3, saved.getRemainingQuantity());

        OutOfStockRequests.postOutOfStockItems(TOKEN, Collections.singletonList(
                new OutOfStockRecord.OutOfStockRecordBuilder("1004", "OUT1", 0).withId(saved.getId()).build())).blockingAwait();
        assertEquals(0, find("1004").getRemainingQuantity());

        OutOfStockRequests.deleteOutOfStockItems(TOKEN, Collections.singletonList(saved.getId())).blockingAwait();
        assertNull(find("1004"));
    }

    @Test
    public void nothingToSaveOrDeleteSendsNoRequest() {
        int before = server.requests().size();
        OutOfStockRequests.postOutOfStockItems(TOKEN, new ArrayList<OutOfStockRecord>()).blockingAwait();
        OutOfStockRequests.deleteOutOfStockItems(TOKEN, new ArrayList<String>()).blockingAwait();
        assertEquals(before, server.requests().size());
    }
}
