/*
 * Realm record for one table keyed by its table code; visible starts false and changes only
 * through setVisible.
 */
package app.data.model;

import app.model.TableLocation;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TableInfo extends RealmObject {
    @PrimaryKey
    private String tableCode;
    private boolean visible;

    @Deprecated
    public TableInfo() {
    }

    public TableInfo(TableLocation tableInfo) {
        this.tableCode = tableInfo.getTableCode();
    }

    public String getTableCode() { return tableCode; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public String toString() {
        // Shows only the table code, under the TableInfoPO label.
        return "TableInfoPO{tableCode='" + tableCode + "'}";
    }
}
