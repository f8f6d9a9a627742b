/*
 * A vertical, horizontally centered panel that shows an error message and a retry button. The
 * button is visible only while a click listener is attached to it. Clicks registered on the panel
 * go to the button, and hasOnClickListeners reports the button's state, so callers use the whole
 * view as the retry control.
 */
package com.obtevia.renvivik.fnbgo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevia.renvivik.fnbgo.premium.R;

import app.common.util.DensityUtil;

public class ErrorRetryView extends LinearLayout {
    private TextView descriptionView;
    private Button retryButton;

    public ErrorRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_error_retry, this, true);
        // Converts 16 dp to pixels for the current screen density and applies it on all four
        // sides.
        int padding = DensityUtil.dpToPx(getContext(), 16.0F);
        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView = findViewById(R.id.ordering_description_view);
        retryButton = findViewById(R.id.ordering_retry_button);
        // The button stays hidden until setOnClickListener attaches a listener.
        retryButton.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    @Override
    public boolean hasOnClickListeners() {
        // Mirrors the button, so the answer matches where setOnClickListener actually put the
        // listener.
        return retryButton.hasOnClickListeners();
    }

    public void setErrorDescription(CharSequence charSequence) {
        descriptionView.setText(charSequence);
    }

    // Clicks go to the retry button, which is only shown while it has a listener.
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
        // Passing null removes the listener and so hides the button again.
        retryButton.setVisibility(retryButton.hasOnClickListeners() ? VISIBLE : GONE);
    }

    public void setRetryText(CharSequence charSequence) {
        retryButton.setText(charSequence);
    }
}
