/*
 * A ProgressDialog with its own progress_dialog layout whose message line stays hidden until
 * non-empty text is supplied. Outside touches do not cancel it, and the key listener consumes the
 * back key, so the calling code must dismiss it itself.
 */
package com.zalvelio.simpleRent.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class CustomProgressDialog extends ProgressDialog implements DialogInterface.OnKeyListener {

    public static final String TAG = CustomProgressDialog.class.getSimpleName();

    public ProgressBar mProgressBar;
    public TextView mText;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        initView();
    }

    private void initView() {
        mText = findViewById(R.id.progress_text);
        // The message row starts collapsed, so a dialog without text shows only the progress
        // indicator.
        mText.setVisibility(View.GONE);
    }

    /**
     * Call only after the dialog is created, since mText is assigned in onCreate; null or empty
     * text leaves the current text and visibility unchanged.
     */
    public void setText(String text) {
        if (text != null && !text.isEmpty()) {
            mText.setText(text);
            mText.setVisibility(View.VISIBLE);
        }
    }

    // Swallow the back key so the dialog cannot be dismissed by it
    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Returning false for every other key leaves it to the default dialog handling.
        return i == KeyEvent.KEYCODE_BACK;
    }
}
