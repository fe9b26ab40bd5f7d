/*
 * Progress dialog that shows its own progress_dialog layout and cannot be dismissed by the user.
 * It ignores outside touches and consumes the back key. Its message text starts hidden and appears
 * only once setText receives a non-empty string.
 */
package com.zalvelio.simpleRent.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class CustomProgressDialog extends ProgressDialog implements DialogInterface.OnKeyListener{

	private static final String TAG = CustomProgressDialog.class.getSimpleName();
	
	private TextView mText;

	private ProgressBar mProgressBar;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int style) {
		super(context, style);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.progress_dialog);
		
		// Combined with the back-key handling in onKey, only code can dismiss the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(this);

		initView();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the dialog stays open; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return false;
	}
	
	private void initView() {
		mText = (TextView) this.findViewById(R.id.progress_text);
		// Stays hidden until setText is given a non-empty message.
		mText.setVisibility(View.GONE);
	}

	/**
	 * mText is assigned only in onCreate, so this must run after the dialog has been created, for
	 * instance after show(). A null or empty string leaves the current text and visibility as they
	 * are.
	 */
	public void setText(String text) {
		if (null != text && !text.isEmpty()) {
			mText.setText(text);
			mText.setVisibility(View.VISIBLE);
		}
	}
}
