/*
 * Represents a stored notification keyed by a random uuid, with title, body, category, an optional
 * link and target, and a creation timestamp. The constructor sets everything except link and
 * target, which the two public setters fill in afterwards.
 */
package app.data.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.d1;

import java.util.Date;
import java.util.UUID;

/*
 * This class is a data definition for Notification Items
 */
public class Notification extends RealmObject implements d1 {

    /**
     * Generated once per constructed notification, so two notifications with identical text still
     * get different keys.
     */
    @PrimaryKey
    private String uuid;
    private String title;
    private String body;
    private String link;
    private String target;
    /**
     * Milliseconds since the epoch, taken from new Date in the constructor. Read back through e().
     */
    private long timestamp;
    private String category;

    @Deprecated
    public Notification() { }

    /**
     * The uuid and timestamp are set before the text fields. link and target stay null unless
     * setLink or setTarget is called.
     */
    public Notification(String title, String body, String category) {
        b(UUID.randomUUID().toString());
        I1(new Date().getTime());
        z3(title);
        K0(body);
        l0(category);
    }

    @Override
    public String F1() {
        return this.title;
    }

    @Override
    public void I1(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void K0(String body) {
        this.body = body;
    }

    @Override
    public void M0(String link) {
        this.link = link;
    }

    @Override
    public String M5() {
        return link;
    }

    @Override
    public String P4() {
        return body;
    }

    @Override
    public void Y(String target) {
        this.target = target;
    }

    @Override
    public String Y4() {
        return category;
    }

    /**
     * Returns the primary key through a().
     */
    public String getUuid() {
        return a();
    }

    public void setLink(String link) { M0(link); }

    public void setTarget(String target) { Y(target); }

    @Override
    public String a() {
        return this.uuid;
    }

    @Override
    public void b(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public long e() {
        return this.timestamp;
    }

    @Override
    public void l0(String category) {
        this.category = category;
    }

    @Override
    public String m1() {
        return this.target;
    }

    @Override
    public void z3(String title) {
        this.title = title;
    }
}
