/*
 * Shows the book_succ layout as a full-screen confirmation dialog that closes only through its OK
 * text view. The constructor reads the display size into fields and gives the window a black_10
 * background drawable. onCreate then writes that size and a zero origin into the window's layout
 * attributes, clears background dimming, turns off cancel-on-outside-touch and wires the click
 * handler.
 */
package com.zalvelio.simpleRent.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalvelio.simpleRent.R;

public class BookSuccDialog extends Dialog implements View.OnClickListener {

    public Context mContent;
    public int mWidth;
    public int mHeight;

    public BookSuccDialog(Context context, int theme) {
        super(context, theme);
        Window win = this.getWindow();
        mContent = context;
        // The display size is read once, here, and kept in fields; onCreate reuses these values
        // rather than measuring again.
        WindowManager window = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        mWidth = window.getDefaultDisplay().getWidth();
        mHeight = window.getDefaultDisplay().getHeight();
        win.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.black_10)));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_succ);
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.height = mHeight;
        params.width = mWidth;
        params.x = 0;
        params.y = 0;
        // With dimming cleared, the black_10 window background set in the constructor is the only
        // shading behind the content.
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView(){
        findViewById(R.id.ok_textview).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ok_textview == id){
            // cancel() rather than dismiss(), so a cancel listener, if one is set, is notified
            // before the dialog closes.
            this.cancel();
        }
    }
}
