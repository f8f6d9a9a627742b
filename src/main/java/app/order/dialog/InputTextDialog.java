/*
 * Asks the user for a whole number and passes it to an InputTextListener. onCreate applies the
 * title, hint and initial text from the constructor and sets the field to numeric input. On Apply,
 * onClick parses the text and dismisses only when parsing succeeds; Dismiss reports onCancel and
 * closes. The context must be an Activity, because onStart casts it.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.support.ScreenUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.renvivik.fnbgo.premium.R;

public class InputTextDialog extends AppCompatDialog implements View.OnClickListener {
    public interface InputTextListener {
        void onValueEntered(int value);

        void onCancel();
    }

    private Context context;
    private TextInputLayout inputLayout;
    private TextInputEditText inputField;

    private Button applyButton, dismissButton;

    private InputTextListener listener;

    private String title, initialValue, hint;

    public InputTextDialog(@NonNull Context context, String title, String initialValue, String hint, InputTextListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.initialValue = initialValue;
        this.hint = hint;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_dismiss) {
            // Only this button reaches onCancel. Closing by back or outside touch, which
            // setCancelable allows, does not call the listener.
            if (listener != null) listener.onCancel();
            dismiss();
        } else if (v.getId() == R.id.action_apply) {
            try {
                // Empty text, or a number beyond int range such as 2147483648, throws
                // NumberFormatException. The toast then shows and the dialog stays open for
                // another try.
                int value = Integer.parseInt(inputField.getText().toString());
                if (listener != null) listener.onValueEntered(value);
                dismiss();
            } catch (NumberFormatException e) {
                Toast.makeText(context, "Format error, please try again", Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                // Any other exception, including one thrown inside onValueEntered, lands here and
                // also keeps the dialog open, because dismiss was not reached.
                Toast.makeText(context, "Something is wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_input_text);
        // Set the title
        setTitle(title);
        setCancelable(true);

        inputLayout = findViewById(R.id.input_text_layout);
        inputField = findViewById(R.id.input_text);
        dismissButton = findViewById(R.id.action_dismiss);
        applyButton = findViewById(R.id.action_apply);

        inputLayout.setHint(hint);
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.setText(initialValue);

        dismissButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is 90% of the screen width and the height wraps the content.
        getWindow().setLayout( (int) (ScreenUtils.getScreenWidth((Activity) context) * 0.9) , WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
