/*
 * Stores a named, timestamped list of ModifierGroup objects, one built from each OrderSettings
 * passed to the constructor.
 */
package app.data.model;

import app.model.OrderSettings;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.x0;

import java.util.Date;
import java.util.List;

public class ModifierSet extends RealmObject implements x0 {

    private String name;
    private long createdTime;
    private RealmList<ModifierGroup> groups;

    @Deprecated
    public ModifierSet() {
    }

    /**
     * Groups follow the list order. Three settings give three groups, each with its own random
     * uuid. An empty list gives an empty RealmList, and a null list throws from the for-each loop.
     */
    public ModifierSet(String name, List<OrderSettings> orderSettingsList) {
        c(name);
        // Creation time in milliseconds since the epoch.
        F(new Date().getTime());

        RealmList<ModifierGroup> groups = new RealmList<>();

        for (OrderSettings orderSettings : orderSettingsList) {
            groups.add(new ModifierGroup(orderSettings));
        }
        Z0(groups);
    }

    @Override
    public void F(long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public RealmList H5() {
        return groups;
    }

    @Override
    public long M() {
        return createdTime;
    }

    public RealmList<ModifierGroup> getGroups() {
        return H5();
    }

    public long getCreatedTime() {
        return M();
    }

    @Override
    public String d() {
        return this.name;
    }

    @Override
    public void c(String name) {
        this.name = name;
    }

    @Override
    public void Z0(RealmList groups) {
        this.groups = groups;
    }
}
