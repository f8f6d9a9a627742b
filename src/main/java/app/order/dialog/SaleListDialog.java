/*
 * Lists one table's sales and hands the tapped sale back to SaleListListener. The constructor
 * stores the list and the table number. onCreate shows the title and binds SaleListAdapter with
 * this dialog as its click listener, so taps arrive in onSaleClick. A sale whose id is 0 is
 * reported as the empty choice rather than as a sale.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SaleListAdapter;
import app.cart.model.OrderLine;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.SalesViewHolder;

import java.util.List;

public class SaleListDialog extends AppCompatDialog
        implements SalesViewHolder.OnSaleClickListener {

    public SaleListDialog(Context context,
                          List<OrderLine> sales,
                          String tableNumber,
                          SaleListListener listener){
        super(context);

        // The list is handed to the adapter as given. tableNumber must not be null, because
        // onCreate calls concat on it.
        this.sales = sales;
        this.tableNumber = tableNumber;
        this.listener = listener;
    }

    private SaleListListener listener;

    private RecyclerView saleListView;
    private TextView tableNumberText;
    private SaleListAdapter saleAdapter;
    private LinearLayoutManager layoutManager;

    private String tableNumber;

    private List<OrderLine> sales;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_sale_list_selection_alt);
        setCancelable(true);

        tableNumberText = findViewById(R.id.table_number_text);
        saleListView = findViewById(R.id.sale_list_recycler_view);

        // For example, table "12" shows the title "12 Sales".
        tableNumberText.setText(tableNumber.concat(" Sales"));

        layoutManager = new LinearLayoutManager(getContext());
        saleListView.setLayoutManager(layoutManager);
        // Adds vertical dividers between rows of the linear list.
        saleListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        saleAdapter = new SaleListAdapter(sales, this);
        saleListView.setAdapter(saleAdapter);
    }

    @Override
    public void onSaleClick(View caller, OrderLine sale) {
        // With no listener the tap is ignored and the dialog stays open.
        if(listener == null)
            return;

        // Empty Sale!
        if(sale.getId() == 0)
            this.listener.onEmptySelected(caller);
        else
            this.listener.onSaleSelected(caller, sale);

        // Both kinds of choice close the dialog after the listener has run.
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface SaleListListener{
        void onSaleSelected(View caller, OrderLine sale);
        void onEmptySelected(View caller);
    }

}
