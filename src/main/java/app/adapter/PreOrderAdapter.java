/*
 * Lists closed orders grouped by the calendar day they closed, with a header row before each day's
 * orders. buildRows flattens the orders into Row objects: header rows carry the formatted date and
 * item rows carry an order id. Binding looks each order back up by its id in the stored list.
 * updateOrders first sorts by closing time so that one day's orders sit together under a single
 * header. It then replaces rows and orders together and refreshes the list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cart.model.Sale;

import com.obtevia.renvivik.fnbgo.premium.R;
import com.obtevia.renvivik.fnbgo.view.PreOrderHeaderViewHolder;
import com.obtevia.renvivik.fnbgo.view.PreOrderViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PreOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Row> rows;
    private List<Sale> orders;
    /**
     * These are the view type ids. onCreateViewHolder and onBindViewHolder must agree on them,
     * because binding casts the holder according to the type.
     */
    private static int headerType = 1;
    private static int itemType = 2;
    /**
     * Dates are formatted to day precision in the default time zone. Two orders closed on the same
     * day therefore produce equal strings and share one header.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    public PreOrderAdapter(List<Sale> orders) {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        this.rows = buildRows(orders);
        this.orders = orders;
    }

    /**
     * This scans every row, so building the list takes time quadratic in the number of orders.
     */
    private boolean hasHeader(List<Row> rows, String date) {
        for (Row r : rows) {
            if (r.isHeader()) {
                if (date.equals(r.getText())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Groups orders under a date header row; orders without a closing date are skipped
    private List<Row> buildRows(List<Sale> orders) {
        List<Row> rows = new ArrayList<>();
        for (Sale so : orders) {
            if (so.getClosedAt() != null) {
                if (rows.size() <= 0) {
                    rows.add(new Row(true, dateFormat.format(so.getClosedAt())));
                    rows.add(new Row(false, so.getId()));
                } else {
                    // Example: sorted orders A and B closed on one day and C on the next give five
                    // rows: header, A, B, header, C.
                    if (hasHeader(rows, dateFormat.format(so.getClosedAt()))) {
                        rows.add(new Row(false, so.getId()));
                    } else {
                        rows.add(new Row(true, dateFormat.format(so.getClosedAt())));
                        rows.add(new Row(false, so.getId()));
                    }
                }
            }
        }
        return rows;
    }

    /**
     * Returns null when no stored order has the given id.
     */
    private Sale findOrder(long orderId) {
        for (Sale so : orders) {
            if (so.getId() == orderId) {
                return so;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (rows.get(position).isHeader()) {
            return headerType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows bind their date text, and item rows bind the order that matches their id.
        if (getItemViewType(position) == headerType) {
            ((PreOrderHeaderViewHolder) holder).bind(rows.get(position).getText());
        } else {
            ((PreOrderViewHolder) holder).bind(findOrder(rows.get(position).getOrderId()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == headerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pre_order_list_header, parent, false);
            return new PreOrderHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pre_order_list, parent, false);
            return new PreOrderViewHolder(view);
        }
    }

    /**
     * Null is treated as an empty list, which clears every row.
     */
    public void updateOrders(List<Sale> orders) {
        if (orders == null) {
            orders = new ArrayList<>();
        }

        // Sorts the caller's list in place, oldest closing time first, so same-day orders are
        // contiguous; an order with a null closing time sorts last, and buildRows skips it.
        Collections.sort(orders, new Comparator<Sale>() {
            @Override
            public int compare(Sale o1, Sale o2) {
                if (o1.getClosedAt() == null || o2.getClosedAt() == null) {
                    return o1.getClosedAt() == null ? (o2.getClosedAt() == null ? 0 : 1) : -1;
                }
                return Long.compare(o1.getClosedAt().getTime(), o2.getClosedAt().getTime());
            }
        });

        this.rows = buildRows(orders);
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Only header rows set text, and only item rows set a meaningful order id. The unused field
     * keeps its default of null or 0.
     */
    public class Row {

        private boolean header;
        private long orderId;
        private String text;

        public Row(boolean isHeader, long orderId) {
            this.header = isHeader;
            this.orderId = orderId;
        }

        public Row(boolean isHeader, String text) {
            this.header = isHeader;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public long getOrderId() {
            return orderId;
        }

        public boolean isHeader() {
            return header;
        }
    }
}
