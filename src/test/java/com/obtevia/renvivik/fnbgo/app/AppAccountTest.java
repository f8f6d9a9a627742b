package com.obtevia.renvivik.fnbgo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppAccountTest {

    /**
     * The sync screens save when the menu, tables and delivery charge were last synced and the
     * payment settings the currency; the same screens and the receipts read them back. A blank
     * value is refused, so the earlier one (or the default) stays.
     */
    @Test
    public void syncTimesAndCurrencyAreReadBackAndBlankIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("RM", AppAccount.getCurrency(context));

        AppAccount.setDateFirst(context, "15/12/2026 09:00");
        AppAccount.setDateSecond(context, "15/12/2026 09:05");
        AppAccount.setTimestamp(context, 1797325500000L);
        AppAccount.setCurrency(context, "SGD");

        assertFalse(AppAccount.setCurrency(context, ""));
        assertFalse(AppAccount.setDateFirst(context, null));
        assertFalse(AppAccount.setTimestamp(context, 0));
        assertEquals("15/12/2026 09:00", AppAccount.getDateFirst(context));
        assertEquals("15/12/2026 09:05", AppAccount.getDateSecond(context));
        assertEquals(1797325500000L, AppAccount.getTimestamp(context));
        assertEquals("SGD", AppAccount.getCurrency(context));
    }
}
