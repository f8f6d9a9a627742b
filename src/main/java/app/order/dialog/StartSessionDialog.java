/*
 * Asks the user to confirm and enter an opening petty cash amount before a session starts, then
 * reports the outcome to a StartSessionListener. onCreate inflates the layout, wires both buttons
 * to onClick and mirrors the confirmation check box into the confirmed flag. The start button
 * succeeds only after the box is ticked, a listener exists and the input parses to a non-negative
 * number. Each failed check except the missing listener shows a toast, and every failure keeps the
 * dialog open. Cancel and back both call onCancel and then dismiss.
 */
package app.order.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.renvivik.fnbgo.premium.R;

public class StartSessionDialog extends AppCompatDialog implements View.OnClickListener {
  private Context context;
  private String username;
  private StartSessionListener listener;
  private TextView usernameText;
  private Button cancelButton;
  private Button startButton;
  private TextInputEditText pettyCashInput;
  private CheckBox confirmationBox;

  public StartSessionDialog(Context context, String username, StartSessionListener listener) {
    super(context);
    this.context = context;
    this.username = username;
    this.listener = listener;
  }

  /**
   * The dialog is set not cancelable, so back is handled here, which still notifies the listener
   * before closing.
   */
  @Override public void onBackPressed() {
    if (listener != null) {
      listener.onCancel();
    }

    dismiss();
  }

  /**
   * Set only by the check box listener; the start button stays blocked until it is true.
   */
  private boolean confirmed = false;
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.action_cancel) {
      if (listener != null) {
        listener.onCancel();
      }
      this.dismiss();
    } else if (view.getId() == R.id.action_start_session) {
      if (!confirmed) {
        Toast.makeText(context, "Please tick the confirmation box to start session", Toast.LENGTH_SHORT).show();
        return;
      }
      // With no listener, the click does nothing and the dialog stays open.
      if (listener == null) {
        return;
      }

      String value = pettyCashInput.getText().toString();
      if (TextUtils.isEmpty(value)) {
        Toast.makeText(context, "Petty Cash cannot leave blank", Toast.LENGTH_SHORT).show();
        return;
      }

      // Examples: 12.5 is passed to onStartSession and the dialog closes; -1 shows the below-zero
      // toast; text that is not a number is caught as NumberFormatException.
      try {
        double pettyCash = Double.parseDouble(value);
        if (pettyCash < 0) {
          Toast.makeText(context, "Petty Cash cannot less than 0", Toast.LENGTH_SHORT).show();
        } else {
          if (listener != null) {
            listener.onStartSession(pettyCash);
          }
          dismiss();
        }
      } catch (NumberFormatException e) {
        Toast.makeText(context, "Please insert cash amount correctly", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_view_start_session);
    setCancelable(false);

    usernameText = (TextView) findViewById(R.id.username_text);
    cancelButton = (Button) findViewById(R.id.action_cancel);
    startButton = (Button) findViewById(R.id.action_start_session);
    pettyCashInput = (TextInputEditText) findViewById(R.id.petty_cash_text);
    confirmationBox = (android.widget.CheckBox) findViewById(R.id.confirmation_check_box);

    cancelButton.setOnClickListener(this);
    startButton.setOnClickListener(this);

    usernameText.setText(username);
    confirmationBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(android.widget.CompoundButton compoundButton, boolean isChecked)
      {
        confirmed = isChecked;
      }
    });
    // The box starts unchecked, matching the initial false of confirmed.
    confirmationBox.setChecked(false);
  }

  @Override protected void onStart() {
    super.onStart();
    // Stretches the dialog to full screen width, with the height wrapping its content.
    if (getWindow() != null) {
      getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
  }

  public static abstract interface StartSessionListener
  {
    public abstract void onStartSession(double paramDouble);

    public abstract void onCancel();
  }
}
