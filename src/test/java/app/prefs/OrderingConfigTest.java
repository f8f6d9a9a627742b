package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderingConfigTest {

    private static Object otherValue(Class<?> type, Object current, String name) {
        if (type == boolean.class) return !(Boolean) current;
        if (type == int.class) return (Integer) current + 3;
        if (name.equals("ProductItemDisplayName")) return "Item Code";
        if (type == String.class) return "value of " + name;
        if (type == Date.class) return new Date(1893456000000L);
        return Collections.singleton("value of " + name);
    }

    /**
     * Every setting a settings screen writes through the editor is read back by the getter the
     * rest of the app uses, under the same key.
     */
    @Test
    public void everySettingWrittenIsReadBackUnderItsKey() throws Exception {
        OrderingConfig config = OrderingConfig.getInstance();
        List<String> checked = new ArrayList<>();
        for (Method setter : OrderingConfig.ConfigEditor.class.getDeclaredMethods()) {
            if (!setter.getName().startsWith("set") || setter.getParameterCount() != 1) continue;
            String property = setter.getName().substring(3);
            Method getter = null;
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    getter = OrderingConfig.class.getMethod(prefix + property);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (getter == null) continue;
            Object value = otherValue(setter.getParameterTypes()[0], getter.invoke(config), property);
            setter.invoke(config.getEditor(), value);
            assertEquals(property, value, getter.invoke(config));
            checked.add(property);
        }
        assertTrue(checked.size() > 100);

        // The outlet picked at start-up, cleared when switching outlet.
        config.getEditor().setLocation("OUT1", "Kopi Corner Bangsar");
        assertEquals("OUT1", config.getLocationId());
        assertEquals("Kopi Corner Bangsar", config.getLocationName());
        config.getEditor().clearLocation();
        assertNull(config.getLocationId());
    }
}
