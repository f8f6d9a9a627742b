package com.obtevia.design.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obtevia.renvivik.fnbgo.premium.R;

import java.util.Locale;

/**
 * A minus button, the value and a plus button. The buttons step the value by 1 within the
 * minimum and maximum; when touch-editable the value can also be typed. The listener hears
 * changes made by the user, not those set in code.
 */
public class QuantitySelectorView extends LinearLayout implements View.OnClickListener, TextWatcher {

    public interface OnValueChangeListener {
        void onValueChange(QuantitySelectorView quantitySelectorView, double oldValue, double newValue);
    }

    private Button decrementButton;
    private Button incrementButton;
    private EditText valueText;

    private double currentValue = 1;
    private double minValue = 1;
    private double maxValue = 9999;
    private boolean floatEnabled = false;
    private boolean settingText = false;

    private OnValueChangeListener listener;

    public QuantitySelectorView(Context context) {
        this(context, null);
    }

    public QuantitySelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_quantity_selector, this, true);

        decrementButton = findViewById(R.id.quantity_decrement_button);
        incrementButton = findViewById(R.id.quantity_increment_button);
        valueText = findViewById(R.id.quantity_value_text);

        decrementButton.setOnClickListener(this);
        incrementButton.setOnClickListener(this);
        valueText.addTextChangedListener(this);
        setTouchEditable(false);
        showValue();
    }

    public Button getDecrementButton() {
        return decrementButton;
    }

    public Button getIncrementButton() {
        return incrementButton;
    }

    public double getCurrentValue() {
        return currentValue;
    }

    /**
     * Shows the value as given; only the user's changes are kept within the minimum and maximum.
     */
    public void setCurrentValue(double value) {
        currentValue = floatEnabled ? value : Math.floor(value);
        showValue();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /** Allows a value with decimals to be typed, e.g. 0.5 of a weighed item. */
    public void setFloatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
        valueText.setInputType(floatEnabled
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        showValue();
    }

    /** Whether the value can be typed in, besides the two buttons. */
    public void setTouchEditable(boolean editable) {
        valueText.setFocusable(editable);
        valueText.setFocusableInTouchMode(editable);
        valueText.setCursorVisible(editable);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        valueText.setEnabled(enabled);
    }

    @Override
    public void onClick(View view) {
        double step = view == incrementButton ? 1 : -1;
        double newValue = currentValue + step;
        if (newValue < minValue || newValue > maxValue) return;
        changeValue(newValue);
        showValue();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A typed value is kept within the minimum and maximum; an empty or unreadable entry leaves
     * the value as it was.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (settingText) return;
        double typed;
        try {
            typed = Double.parseDouble(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (!floatEnabled) typed = Math.floor(typed);
        double newValue = Math.max(minValue, Math.min(maxValue, typed));
        changeValue(newValue);
        if (newValue != typed) showValue();
    }

    private void changeValue(double newValue) {
        double oldValue = currentValue;
        currentValue = newValue;
        if (listener != null && oldValue != newValue) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    private void showValue() {
        String text;
        if (floatEnabled && currentValue != Math.floor(currentValue)) {
            text = String.format(Locale.US, "%.2f", currentValue);
        } else {
            text = String.valueOf((long) currentValue);
        }
        settingText = true;
        valueText.setText(text);
        valueText.setSelection(text.length());
        settingText = false;
    }
}
