/*
 * Turns one OrderSettings into a stored group with its own random uuid. The group has a name, two
 * flags, a count and a list of option strings; ModifierSet creates one group per settings object.
 */
package app.data.model;

import app.model.OrderSettings;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.v0;

import java.util.UUID;

public class ModifierGroup extends RealmObject implements v0 {

    private String uuid;
    private String name;
    private boolean required;
    private boolean multiSelect;
    private int choiceCount;
    private RealmList<String> options;

    @Deprecated
    public ModifierGroup() {
        initDefaults(null);
    }

    /**
     * Copies delivery type into name, enableRemark into multiSelect, enableManualPayment into
     * required, and getIntOrder into choiceCount. The settings' image URLs become the options.
     */
    public ModifierGroup(OrderSettings orderSettings) {
        initDefaults(null);
        b(UUID.randomUUID().toString());
        n3(orderSettings.getDeliveryType());
        D4(orderSettings.isEnableRemark());
        l4(orderSettings.isEnableManualPayment());
        S1(orderSettings.getIntOrder());
        // The URLs are added to a new RealmList, so options is never the settings' own list
        // object.
        RealmList<String> entries = new RealmList<>();
        entries.addAll(orderSettings.getImageUrlList());
        z1(entries);
    }

    @Override
    public int C5() {
        return choiceCount;
    }

    @Override
    public void D4(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public boolean K2() {
        return multiSelect;
    }

    @Override
    public void S1(int choiceCount) {
        this.choiceCount = choiceCount;
    }

    /**
     * The get-prefixed reads go through the short accessors q2, x1 and K2 rather than reading
     * fields directly.
     */
    public String getName() {
        return q2();
    }

    public boolean getRequired() {
        return x1();
    }

    public boolean getMultiSelect() {
        return K2();
    }

    @Override
    public String a() {
        return uuid;
    }

    @Override
    public void b(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String q2() {
        return name;
    }

    @Override
    public void n3(String name) {
        this.name = name;
    }

    @Override
    public boolean x1() {
        return required;
    }

    @Override
    public void l4(boolean required) {
        this.required = required;
    }

    @Override
    public RealmList x5() {
        return options;
    }

    @Override
    public void z1(RealmList options) {
        this.options = options;
    }

    public void initDefaults(RealmResults realm) {}
}
