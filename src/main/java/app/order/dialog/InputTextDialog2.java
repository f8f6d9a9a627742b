/*
 * Shows a one-field text prompt in a dialog and reports the result through InputTextListener. The
 * constructor only stores the title, hint, initial text and numeric flag. onCreate applies them to
 * the inflated layout, and onStart sizes the window. Either button reports to the listener, if one
 * is set, and then closes the dialog.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.renvivik.fnbgo.premium.R;

import app.support.ScreenUtils;

public class InputTextDialog2 extends AppCompatDialog implements View.OnClickListener {

    /**
     * Callback for the two buttons. onApplied receives the field's text at the moment apply is
     * pressed, which may be empty.
     */
    public interface InputTextListener{
        void onApplied(String text);
        void onDismissed();
    }

    public InputTextDialog2(Context context, String title, String initialText, String hint, boolean numericInput, InputTextListener listener){
        super(context);
        this.context = context;
        this.numeric = numericInput;
        this.title = title;
        this.hint = hint;
        this.initialText = initialText;
        this.listener = listener;
    }

    private TextInputLayout inputLayout;
    private TextInputEditText inputField;
    private Button dismissButton, applyButton;

    private Context context;
    private String title;
    private String initialText;
    private String hint;
    private boolean numeric;

    private InputTextListener listener;

    @Override
    public void onClick(View v) {
        // Clicks from any other view return early, so the dialog stays open. Both buttons dismiss
        // the dialog even when no listener is set.
        if(v.getId() == R.id.action_dismiss){
            if(listener != null){
                listener.onDismissed();
            }
        }else if(v.getId() == R.id.action_apply){
            if(listener != null){
                listener.onApplied(inputField.getText().toString());
            }
        }else{
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_view_setting_input_text);
        setTitle(title);
        setCancelable(true);

        inputLayout = findViewById(R.id.input_text_layout);
        inputField = findViewById(R.id.input_text);
        dismissButton = findViewById(R.id.action_dismiss);
        applyButton = findViewById(R.id.action_apply);

        inputLayout.setHint(hint);
        // Numeric mode uses TYPE_CLASS_NUMBER with no extra flags, so the keyboard offers plain
        // digits without sign or decimal input.
        inputField.setInputType(numeric ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        inputField.setText(initialText);

        dismissButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The cast requires context to be an Activity, or a ClassCastException is thrown. The
        // width is 90 percent of the screen width, truncated by intValue; for example, 1080 px
        // gives 972 px.
        getWindow().setLayout(((Double)(ScreenUtils.getScreenWidth((Activity) context) * 0.9)).intValue(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
