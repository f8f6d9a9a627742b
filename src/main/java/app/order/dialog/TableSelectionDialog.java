/*
 * Lists every table in the given zones except the current zone-and-table pair, and hands the
 * picked table to a TableSelectionListener before closing. onCreate builds the option list and
 * binds it to a RecyclerView with this dialog as the click handler; onStart then sizes the window
 * from how many options there are.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TableListAdapter;
import app.data.model.ProductGroup;
import app.data.model.TableInfo;
import app.support.ScreenUtils;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.TableIdViewHolder.TableIdClickListener;

import java.util.ArrayList;
import java.util.List;

public class TableSelectionDialog extends AppCompatDialog implements TableIdClickListener {

    /**
     * Must be an Activity, since onStart casts it to read the screen size.
     */
    private Context context;
    private String currentZone;
    private String currentTable;
    private TableSelectionListener listener;
    private List<ProductGroup> zones;
    private List<TableOption> tableOptions;

    public TableSelectionDialog(Context context, String currentZone, String currentTable, List<ProductGroup> zones, TableSelectionListener listener) {
        super(context);
        this.context = context;
        this.currentZone = currentZone;
        this.currentTable = currentTable;
        this.zones = zones;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_table_selection);
        setCancelable(true);

        // Every table except the one currently selected
        tableOptions = new ArrayList<>();
        // A table is left out only when both zone and table code match the current ones: with
        // zones A(1, 2) and B(1) and current A/1, the options are A/2 and B/1. A null currentZone
        // or currentTable excludes nothing, but each zone type code and table code must be
        // non-null or equals throws.
        for(int i=0; i<zones.size(); i++) {
            List<TableInfo> tables = zones.get(i).getEntries();
            for(int j=0; j<tables.size(); j++) {
                String zone = zones.get(i).getTypeCode();
                String table = tables.get(j).getTableCode();
                if(!zone.equals(currentZone) || !table.equals(currentTable)) {
                    TableOption option = new TableOption(zone, table);
                    tableOptions.add(option);
                }
            }
        }

        RecyclerView recyclerView = findViewById(R.id.table_list_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        TableListAdapter adapter = new TableListAdapter(tableOptions, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // More than 8 options fixes the height at 80% of the screen, e.g. 1536 of 1920 pixels;
        // with 8 or fewer, the height wraps the content. Both cases use 90% of the width.
        if(tableOptions.size() > 8) {
            int width = (int)(ScreenUtils.getScreenWidth((Activity)context) * 0.9);
            int height = (int)(ScreenUtils.getScreenHeight((Activity)context) * 0.8);
            getWindow().setLayout(width, height);
        } else {
            int width = (int)(ScreenUtils.getScreenWidth((Activity)context) * 0.9);
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onTableSelected(View v, String tableNumber) {
        // Only the table code reaches the listener, not its zone, and the listener is called
        // without a null check, so it must be given.
        listener.onTableSelected(tableNumber);
        dismiss();
    }

    public interface TableSelectionListener {
        void onTableSelected(String table);
    }

    public class TableOption {
        private String zoneName;
        private String tableName;

        public TableOption(String zoneName, String tableName) {
            this.zoneName = zoneName;
            this.tableName = tableName;
        }

        public String getZoneName() {
            return zoneName;
        }

        public String getTableName() {
            return tableName;
        }
    }
}
