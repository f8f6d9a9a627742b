/*
 * Shows a confirmation dialog that lists the items about to be ordered, with an optional remark
 * field and a price summary. When the order is fired, it hands the remark to a listener supplied
 * by the caller. The constructor only stores the item list, the order and the remark. All views
 * are looked up and filled in onCreate, so the view fields stay null until the dialog is created.
 * Before the list is bound, each item is matched to an order line by id and takes that line's
 * price plus the sums of its modifiers.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.app.AppAccount;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.adapter.ConfirmOrderAdapter;
import app.cart.model.CartLine;
import app.cart.model.Sale;
import app.cart.model.SaleItem;
import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

import java.util.List;
import java.util.Locale;

public class ConfirmOrderDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Used to read the currency and, in onStart, cast to an Activity to measure the screen, so it
     * must be an Activity.
     */
    private Context context;
    private String currency;

    private List<app.data.model.Sale> items;
    private Sale order;
    private String remark;

    private OnFireOrderListener fireOrderListener;
    private OrderingConfig settings;

    private LinearLayout detailContainer;
    private TextView totalBeforeDiscountText;
    private TextView discountAmountText;
    private TextView subTotalText;
    private TextView taxAmountText;
    private TextView serviceChargeText;
    private TextView deliveryChargeText;
    private TextView roundingAmountText;
    private TextView totalPriceText;

    private TextInputEditText remarkInput;
    private ConfirmOrderAdapter adapter;
    private RecyclerView itemList;
    private Button dismissButton;
    private Button fireOrderButton;

    /**
     * Callback for the fire-order button; it receives the clicked view and the text in the remark
     * field at that moment.
     */
    public interface OnFireOrderListener{
    void onFireOrder(View view, String remark);
    }

    public ConfirmOrderDialog(Context context, List<app.data.model.Sale> items, Sale order, String remark, OnFireOrderListener listener){
        super(context);
        this.context = context;
        this.items = items;
        this.order = order;
        this.remark = remark;
        this.fireOrderListener = listener;
    }


    /**
     * Each amount is written as the currency, a space and the value to two decimals. The US locale
     * keeps the decimal separator a dot, so a currency "X" and 12.5 give "X 12.50". A null order
     * hides the whole summary container instead of showing zeros.
     */
    private void bindSummary(Sale order){

        if(order != null){
            detailContainer.setVisibility(View.VISIBLE);
            totalBeforeDiscountText.setText(String.format(Locale.US,"%s %.2f", currency, order.getRounding()));
            // This row alone puts a minus sign before the currency.
            discountAmountText.setText(String.format(Locale.US,"-%s %.2f", currency, order.getPaid()));
            subTotalText.setText(String.format(Locale.US,"%s %.2f", currency, order.getNetTotal()));
            taxAmountText.setText(String.format(Locale.US,"%s %.2f", currency, order.getDiscount()));
            serviceChargeText.setText(String.format(Locale.US,"%s %.2f", currency, order.getTaxAmount()));
            roundingAmountText.setText(String.format(Locale.US,"%s %.2f", currency, order.getServiceCharge()));
            deliveryChargeText.setText(String.format(Locale.US,"%s %.2f", currency,order.getRemovedTotal()));
            totalPriceText.setText(String.format(Locale.US,"%s %.2f", currency, order.getGrossTotal()));
        }
        else {
            detailContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.action_dismiss:
                dismiss();
                break;
            case R.id.action_fireOrder:
                // Without a listener the click is ignored and the dialog stays open.
                if ( fireOrderListener == null ) return ;
                // The remark is read from the input when the button is clicked, so edits made in
                // the dialog are what the listener gets.
                fireOrderListener.onFireOrder(view, remarkInput.getText().toString());
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_confirm_order);
        setCancelable(true);

        // Read when the dialog is created; bindSummary needs currency set before it runs.
        this.currency =  AppAccount.getCurrency(context);
        this.settings = OrderingConfig.getInstance();

        this.detailContainer = findViewById(R.id.sales_detail_container);
        LinearLayout totalBeforeDiscountContainer = findViewById(R.id.total_before_discount_container);
        LinearLayout discountAmountContainer = findViewById(R.id.discount_amount_container);
        LinearLayout subTotalContainer = findViewById(R.id.sub_total_container);
        LinearLayout serviceChargeContainer = findViewById(R.id.service_charge_container);
        LinearLayout deliveryChargeContainer = findViewById(R.id.delivery_charge_container);
        LinearLayout taxContainer = findViewById(R.id.tax_container);
        LinearLayout roundingContainer = findViewById(R.id.rounding_container);

        this.totalBeforeDiscountText = findViewById(R.id.total_before_discount_text);
        this.discountAmountText = findViewById(R.id.discount_amount_text);
        this.subTotalText = findViewById(R.id.sub_total_text);
        this.serviceChargeText = findViewById(R.id.service_charge_text);
        this.deliveryChargeText = findViewById(R.id.delivery_charge_text);
        this.taxAmountText = findViewById(R.id.tax_amount_text);
        this.roundingAmountText = findViewById(R.id.rounding_amount_text);
        this.totalPriceText = findViewById(R.id.total_price_text);
        this.remarkInput = findViewById(R.id.remark_input);

        // The adapter starts with no items and gets them below, after they have been merged with
        // the order lines.
        adapter = new ConfirmOrderAdapter(null);
        itemList = findViewById(R.id.confirmOrder_recycleView);
        itemList.setAdapter(adapter);
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));

        dismissButton = findViewById(R.id.action_dismiss);
        fireOrderButton = findViewById(R.id.action_fireOrder);

        dismissButton.setOnClickListener(this);
        fireOrderButton.setOnClickListener(this);

        // A null or empty list clears the adapter instead.
        if (items != null && items.size() > 0){

            if (order != null){
                // Every item is compared with every order line by matching the item's getCashier
                // value to the line id as text, so id 7 matches "7". A later match overwrites an
                // earlier one.
                for (app.data.model.Sale item: items) {
                    for (SaleItem data : order.getItems()){
                        if (item.getCashier().equals(String.valueOf(data.getId()))){
                            // The modifier sums restart at zero for each matched line, and null
                            // children are skipped.
                            double modifierTotal = 0.0, modifierDiscount = 0.0;
                            if (data != null && data.getChildren() != null && data.getChildren().size() > 0) {
                                for (int i = 0; i < data.getChildren().size(); i++) {
                                    CartLine modifier = data.getChildren().get(i);
                                    if (modifier != null){
                                        modifierTotal += modifier.getPrice();
                                        modifierDiscount += modifier.getDiscount();
                                    }
                                }
                            }
                            // For example, a unit price of 5.00 with modifiers priced 1.00 and
                            // 0.50 gives 6.50. A cost of 10.00 with modifier discounts 0.20 and
                            // 0.30 gives 10.50.
                            double unitPrice = data.getUnitPrice() + modifierTotal;
                            double total = data.getCost() + modifierDiscount;

                            // The caller's item objects are changed in place, so the new values
                            // are visible outside the dialog too.
                            item.setDiscount(unitPrice);
                            item.setTotal(total);

                        }
                    }
                }

            }
            adapter.setItems(items);
        }else {
            adapter.setItems(null);
        }

        // The remark field is shown only when the sales-remark setting is on, and a passed-in
        // remark prefills it only when it is not empty.
        if(settings.isShowSalesRemark()){
            remarkInput.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(remark)){
                remarkInput.setText(remark);
            }

        }else {
            remarkInput.setVisibility(View.GONE);
        }
        // Runs last, after the view fields and the currency above have been set.
        bindSummary(order);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the width to 90% of the screen width, so a 1080-pixel screen gives 972, and sets
        // the height to wrap the content.
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth((Activity) context) * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
