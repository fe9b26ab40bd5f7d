/*
 * Builds its rows in code when the dialog is first created, so setTitle and addText take effect
 * only if called before the first show. Each entry row carries its index as its tag and the cancel
 * row carries -1; onClick reads the tag, dismisses and reports to the listener. mClicked tells
 * onStop whether the close came from a row tap. A dismissal by back key or an outside tap is
 * reported as onCancel, while a row tap is not reported a second time.
 */
package com.zalvelio.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice sheet at the bottom of the screen: an optional grey title, the added entries in
 * order, and "取消" below them. Tapping entry i reports onClickAtIndex(i); "取消" or dismissing
 * the sheet reports onCancel. Either way the sheet closes.
 */
public class ActionSheetDialog extends Dialog implements View.OnClickListener {

    public interface onStatusClickListener {
        void onClickAtIndex(int index);

        void onCancel();
    }

    private String mTitle;
    private final List<String> mTexts = new ArrayList<>();
    private onStatusClickListener mListener;
    /**
     * Set by a row tap just before dismiss, which leads to onStop; onStop then skips onCancel.
     */
    private boolean mClicked;

    public ActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void addText(String text) {
        mTexts.add(text);
    }

    public void setOnStatusClickListener(onStatusClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // An empty or null title adds no title row, so the first entry then gets no top margin.
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = createItem(context, mTitle, Color.parseColor("#999999"), 13);
            root.addView(title, itemParams(0));
        }
        for (int i = 0; i < mTexts.size(); i++) {
            TextView item = createItem(context, mTexts.get(i), Color.parseColor("#333333"), 16);
            item.setTag(i);
            item.setOnClickListener(this);
            // Rows after the first get a 1 px top margin, letting the grey background show as a
            // divider.
            root.addView(item, itemParams(root.getChildCount() > 0 ? 1 : 0));
        }
        TextView cancel = createItem(context, "取消", Color.parseColor("#333333"), 16);
        cancel.setTag(-1);
        cancel.setOnClickListener(this);
        // An 8 dp gap of background sets cancel apart from the entries.
        root.addView(cancel, itemParams(dp(8)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as the rows, placed at the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Tags are set only on entry and cancel rows, so every clickable view here carries an
        // Integer.
        int index = (Integer) v.getTag();
        mClicked = true;
        // Dismissed before the listener runs, so the sheet is already closing when the choice is
        // reported.
        dismiss();
        if (mListener == null)
            return;
        if (index >= 0)
            mListener.onClickAtIndex(index);
        else
            mListener.onCancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // closed by back key or a tap outside
        if (!mClicked && mListener != null)
            mListener.onCancel();
        // Reset so that a dialog shown again does not treat its next close as a row tap.
        mClicked = false;
    }

    private TextView createItem(Context context, String text, int color, int sp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        // Each row is at least 50 dp tall; long text wraps and makes the row taller.
        textView.setMinHeight(dp(50));
        textView.setPadding(dp(16), dp(8), dp(16), dp(8));
        return textView;
    }

    private LinearLayout.LayoutParams itemParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
