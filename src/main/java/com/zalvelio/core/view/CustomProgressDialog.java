/*
 * A progress dialog with its own layout whose message line stays hidden until non-empty text is
 * set, and which consumes the back key so it cannot be dismissed that way.
 */
package com.zalvelio.core.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelio.core.R;

public class CustomProgressDialog extends ProgressDialog implements DialogInterface.OnKeyListener {


    public static final String TAG = CustomProgressDialog.class.getSimpleName();

    public TextView mText;
    public ProgressBar mProgressBar;

    public CustomProgressDialog(Context context) {
        super(context);

    }

    /**
     * Runs from onCreate, so mText is null until the dialog is first shown.
     */
    private void initView(){
        mText = (TextView) findViewById(R.id.progress_text);
        mText.setVisibility(View.GONE);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress_dialog);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        initView();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming back keeps the dialog up; other keys go on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

	/**
	 * Null or empty text leaves the current text and visibility unchanged.
	 */
	public void setText(String text) {
        if (text != null && !text.isEmpty()) {
            mText.setText(text);
            mText.setVisibility(View.VISIBLE);
        }
	}

}
