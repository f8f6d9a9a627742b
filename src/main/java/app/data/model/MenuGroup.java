/*
 * Builds a named, timestamped list of Setting entries from sales type configs. The constructor
 * flattens the configs in order: each custom sales type becomes one disabled Setting whose value
 * is the config's sales type.
 */
package app.data.model;

import app.model.SalesTypeConfig;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.t0;

import java.util.Date;
import java.util.List;

/*
 * Holds one entry per custom sales type of the given sales type configs
 */
public class MenuGroup extends RealmObject implements t0{

    private String name;
    private long createdTime;
    private RealmList<Setting> entries;

    @Deprecated
    public MenuGroup() {}

    /**
     * Two configs with 2 and 1 custom sales types give 3 entries, in that order. An empty list
     * gives an empty RealmList. A null list throws from the for-each loop.
     */
    public MenuGroup(String name, List<SalesTypeConfig> salesTypeConfigList) {
        c(name);
        // Milliseconds since the epoch, taken when the object is built.
        F(new Date().getTime());

        RealmList<Setting> entries = new RealmList<>();
        for (SalesTypeConfig config : salesTypeConfigList) {
            for (String item : config.getCustomSalesTypes()) {
                entries.add(new Setting(item, config.getSalesType(), false));
            }
        }
        g4(entries);
    }

    @Override
    public void F(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public long M() {
        return createdTime;
    }

    @Override
    public RealmList P1() {
        return entries;
    }

    public RealmList<Setting> getEntries() {
        return P1();
    }

    public long getCreatedTime() { return M(); }

    @Override
    public void c(String name) {
        this.name = name;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void g4(RealmList entries) {
        this.entries = entries;
    }

}
