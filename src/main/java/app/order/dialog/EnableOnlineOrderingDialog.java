/*
 * Shows a yes-or-no prompt. The enable button calls the OnEnableListener and then closes the
 * dialog, while the dismiss button only closes it. onCreate inflates the layout and wires both
 * buttons, and onStart then sizes the window, so the context passed in must be an Activity for the
 * width cast to succeed.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.support.ScreenUtils;

import com.obtevia.renvivik.fnbgo.premium.R;

public class EnableOnlineOrderingDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private Context context;
    private OnEnableListener listener;

    private Button enableButton;
    private Button dismissButton;

    public EnableOnlineOrderingDialog(Context context, OnEnableListener listener) {
        super(context);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // With no listener the method returns before dismiss, so tapping enable leaves the dialog
        // open.
        if (viewId == R.id.action_enable) {
            if (listener == null) return;

            listener.onEnable();
        } else if (viewId == R.id.action_dismiss) {
            // do nothing
        } else {
            return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_enable_online_ordering);
        setCancelable(true);

        enableButton = (Button) findViewById(R.id.action_enable);
        dismissButton = (Button) findViewById(R.id.action_dismiss);

        enableButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Width is 90% of the screen width truncated to an int, e.g. 1080 px gives 972 px; height
        // follows the content.
        getWindow().setLayout(
                (int) ((double) ScreenUtils.getScreenWidth((Activity) context) * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnEnableListener {
        public void onEnable();
    }
}
