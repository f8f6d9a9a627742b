/*
 * Modal editor for one cart line: it shows a label and a quantity for the given Sale and reports
 * the user's choice to a CartModificationListener. Edit and Apply call the listener and close at
 * once, while Delete first opens a confirmation dialog and closes this one only after the user
 * agrees. When it stops, queued network requests tagged with it are cancelled.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.common.api.RequestQueueManager;
import app.data.model.Sale;
import app.support.ScreenUtils;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

public class CartModificationDialog extends AppCompatDialog implements View.OnClickListener{

    private TextView itemNameText;
    private QuantitySelectorView quantitySelector;
    private Button editButton;
    private Button deleteButton;
    private Button applyButton;
    private Sale item;

    private CartModificationListener listener;
    /**
     * Must be an Activity, because onStart casts it to one to read the screen width; any other
     * Context throws a ClassCastException there.
     */
    private Context context;

    public CartModificationDialog(Context context, Sale item, CartModificationListener listener) {
        super(context);
        this.context = context;
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_cart_modification);
        setCancelable(true);

        itemNameText = (TextView) findViewById(R.id.item_name);
        quantitySelector = (QuantitySelectorView) findViewById(R.id.item_quantity_selector);
        editButton = (Button) findViewById(R.id.button_edit);
        deleteButton = (Button) findViewById(R.id.button_delete);
        applyButton = (Button) findViewById(R.id.button_apply);

        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        itemNameText.setText(item.getPaymentMethod());
        quantitySelector.setCurrentValue(item.getTax());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Takes 95% of the screen width, truncated to whole pixels: a 1080-pixel screen gives
        // 1026.
        int width = (int)(ScreenUtils.getScreenWidth((Activity)context) * 0.95);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels requests in the shared queue whose tag is this dialog instance, once it has
        // stopped.
        RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_edit: {
                if(listener != null) listener.onEdit();
                break;
            }
            // Returns instead of breaking, so this dialog stays open behind the confirmation; it
            // closes only through the positive button, after onDelete has run.
            case R.id.button_delete: {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(v.getContext());
                dialogBuilder.setCancelable(true);
                dialogBuilder.setTitle("Delete Item");
                dialogBuilder.setMessage("Do you want to delete this item ?");
                // A null listener lets Cancel simply close the confirmation with no callback.
                dialogBuilder.setNegativeButton(R.string.general_cancel, null);
                dialogBuilder.setPositiveButton(R.string.general_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) listener.onDelete();
                        CartModificationDialog.this.dismiss();
                    }
                });
                dialogBuilder.create().show();
                return;
            }
            case R.id.button_apply: {
                // Passes the selector's current value as a double; Edit and Apply both go on to
                // the dismiss below, even with a null listener.
                if(listener != null) listener.onApply(quantitySelector.getCurrentValue());
                break;
            }
            default:
                // Clicks from any other view are ignored and do not close the dialog.
                return;
        }
        dismiss();
    }

    public interface CartModificationListener {
        void onEdit();
        void onDelete();
        void onApply(double quantity);
    }
}
