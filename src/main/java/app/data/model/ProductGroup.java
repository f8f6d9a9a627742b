/*
 * Stores the tables of one area under a parent code, building a TableInfo for each table location
 * the area lists.
 */
package app.data.model;

import app.model.TableArea;
import app.model.TableLocation;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProductGroup extends RealmObject {
    @PrimaryKey
    private String fullCode;  // 为了放一起的组合键
    private String baseCode;
    private String typeCode;
    private RealmList<TableInfo> entries;

    @Deprecated
    public ProductGroup() {
    }

    /**
     * areaInfo must be non-null; parent "S1" and area "Hall" give key "S1_Hall", a null area name
     * gives "S1_null", and null areaTables leaves entries empty.
     */
    public ProductGroup(String parent, TableArea areaInfo) {
        // 组合键: 父级编码 + "_" + 区域名
        this.fullCode = parent + "_" + areaInfo.getAreaName();
        this.baseCode = parent;
        this.typeCode = areaInfo.getAreaName();
        this.entries = new RealmList<>();
        if (areaInfo.getAreaTables() != null) {
            for (final TableLocation tableObject : areaInfo.getAreaTables()) {
                this.entries.add(new TableInfo(tableObject));
            }
        }
    }

    public String getTypeCode() { return typeCode; }

    public RealmList<TableInfo> getEntries() {
        return entries;
    }
}
