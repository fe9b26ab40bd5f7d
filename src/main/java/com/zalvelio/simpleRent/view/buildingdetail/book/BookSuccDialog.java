/*
 * Shows a confirmation dialog sized to the whole display over a light translucent background. It
 * closes only through its OK button, because outside touches are disabled. The constructor reads
 * the display size, and onCreate applies it after the layout is set.
 */
package com.zalvelio.simpleRent.view.buildingdetail.book;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalvelio.simpleRent.R;

public class BookSuccDialog extends Dialog implements View.OnClickListener{

	private Context mContent;
	
	private int mWidth,mHeight;
	
	public BookSuccDialog(Context context, int theme) {
		super(context, theme);
		
		Window window = getWindow();
		mContent = context;
		
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mWidth = windowManager.getDefaultDisplay().getWidth();
		mHeight = windowManager.getDefaultDisplay().getHeight();
		// Sets the window background once in the constructor, so it applies before onCreate runs.
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_10)));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_succ);
		Window window = getWindow();
		// Edits the window attributes to cover the full display from the origin. Dimming is
		// cleared, so only the black_10 background shades the screen.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = mHeight;
		wl.width = mWidth;
		wl.x = 0;
		wl.y = 0;
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		
		initView();
	}
	
	private void initView(){
		findViewById(R.id.ok_textview).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int which = v.getId();
		if(R.id.ok_textview == which){
			// cancel rather than dismiss, so any cancel listener set by the caller also runs.
			cancel();
		}
	}
}
