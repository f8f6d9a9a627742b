/*
 * Declares paired getters and setters for four String properties (title, tag, message, owner), two
 * int properties (priority, status) and a RealmList of ProductModifierPO entries.
 */
package io.realm;

import app.data.model.ProductModifierPO;

public interface RealmLogProxyInterface {
    public void setTitle(String title);
    public int getPriority();
    public void setPriority(int priority);
    public int getStatus();
    public String getTag();
    public void setStatus(int status);
    public void setTag(String tag);
    public void setMessage(String message);
    public String getMessage();
    public void setOwner(String owner);
    public String getOwner();
    public String getTitle();
    /**
     * The entries use Realm's RealmList type rather than a java.util list.
     */
    public void setEntries(RealmList<ProductModifierPO> entries);
    public RealmList<ProductModifierPO> getEntries();
}
