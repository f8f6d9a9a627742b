/*
 * Lets the user pick the take-away sale limit with a quantity selector bounded from 1 to 1000 and
 * seeded from OrderingConfig. Applying hands the selected value to the config editor, then
 * notifies the TakeAwayListener and closes the dialog; the dismiss button only closes it.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.obtevia.design.widget.QuantitySelectorView;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.prefs.OrderingConfig;
import app.support.ScreenUtils;

public class TakeAwayFilterDialog extends AppCompatDialog implements View.OnClickListener {

  /**
   * Assigned in onCreate. onClick depends on it, and it is set by then because the buttons are
   * only wired in onCreate.
   */
  private OrderingConfig session;

  private String title;
  private TakeAwayListener listener;
  private Context context;
  private Button applyButton;
  private Button dismissButton;
  private QuantitySelectorView quantitySelector;
  private TextView titleText;

  public TakeAwayFilterDialog(Context context, String title, TakeAwayListener listener) {
    super(context);
    this.context = context;
    this.title = title;
    this.listener = listener;
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_apply) {
      // The selector value is cast to int, which drops any fraction, and is written before the
      // listener is notified.
      session.getEditor().setTakeAwaySaleLimit((int) quantitySelector.getCurrentValue());
      // Without a listener, the limit is still written but the dialog stays open.
      if (listener == null) {
        return;
      }
      listener.onApply();
    } else if (id != R.id.btn_dismiss) {
      return;
    }

    dismiss();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_view_take_away_filter);
    setCancelable(true);
    session = OrderingConfig.getInstance();

    titleText = findViewById(R.id.take_away_filter_dialog_title_text);
    quantitySelector = (QuantitySelectorView) findViewById(R.id.sale_limit_quantity_selector);
    applyButton = (Button) findViewById(R.id.btn_apply);
    dismissButton = (Button) findViewById(R.id.btn_dismiss);

    applyButton.setOnClickListener(this);
    dismissButton.setOnClickListener(this);

    titleText.setText(title);
    quantitySelector.setTouchEditable(true);
    quantitySelector.setMinValue(1);
    quantitySelector.setMaxValue(1000);
    quantitySelector.setCurrentValue(session.getTakeAwaySaleLimit());
  }

  @Override protected void onStart() {
    super.onStart();
    // The width is 90 percent of the screen; the cast requires the constructor's context to be an
    // Activity, otherwise a ClassCastException is thrown.
    getWindow().setLayout((int) (0.9 * ScreenUtils.getScreenWidth((Activity) context)),
        WindowManager.LayoutParams.WRAP_CONTENT);
  }

  public static abstract interface TakeAwayListener {
    void onApply();
  }
}
