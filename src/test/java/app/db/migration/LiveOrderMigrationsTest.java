package app.db.migration;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obtevia.renvivik.fnbgo.cache.room.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.model.liveorder.LiveOrderResponse;
import app.model.liveorder.LiveOrderServiceData;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LiveOrderMigrationsTest {

    /**
     * A database left by the first version (delivery-charge rules only) is brought up to the
     * current schema: the rule is kept and the live-order queue can be used.
     */
    @Test
    public void firstVersionDatabaseIsUpgradedKeepingItsDeliveryChargeRule() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("renvivik_f&bgo_room_db"), null);
        old.execSQL("CREATE TABLE `DeliveryChargePO` (`delivery_charge_id` TEXT NOT NULL, `delivery_charge_code` TEXT, "
                + "`auto_add_delivery_charge` INTEGER, PRIMARY KEY(`delivery_charge_id`))");
        old.execSQL("INSERT INTO DeliveryChargePO VALUES ('1008', 'DLV', 1)");
        old.setVersion(1);
        old.close();

        AppDatabase database = AppDatabase.getInstance();
        List<LiveOrderResponse> rules = database.getDeliveryChargeDao().getAll().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(1, rules.size());
        assertEquals("DLV", rules.get(0).getComId());

        database.getLiveOrderServiceDao().insertCharge(new LiveOrderServiceData("100001", "C001", "OUT1", "2030-01-01 12:00:00", "tok-1", false))
                .subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals("tok-1", database.getLiveOrderServiceDao().findById("100001").subscribeOn(Schedulers.io()).blockingGet().getMessageToken());
    }
}
