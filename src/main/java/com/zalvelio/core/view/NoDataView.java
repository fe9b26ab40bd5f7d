/*
 * Empty-state placeholder that inflates the no_data layout into itself at construction. It can be
 * inserted into or removed from a parent group at runtime, and setText changes its message.
 */
package com.zalvelio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.core.R;

public class NoDataView extends LinearLayout {
    public Context mContext = null;
    public View mView = null;

    public NoDataView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initContext(context);
    }

    public NoDataView(Context context) {
        super(context);
        this.initContext(context);
    }

    private void initContext(Context context) {
        this.mContext = context;

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (ViewGroup) li.inflate(R.layout.no_data, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        super.addView(mView, layoutParams);
    }

    public void addToParentView(View parentView) {
        ViewGroup pv = (ViewGroup) parentView;

        // A view can have only one parent and addView throws otherwise, so it is detached from any
        // current parent first.
        this.removeFromView(pv);

        if (pv == null) {
            return;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Index 0 puts it before existing children, so overlapping siblings are drawn over it.
        pv.addView(this, 0, layoutParams);
    }

    public void removeFromView(View parentView) {
        ViewGroup pv = (ViewGroup) parentView;

        // Removes it from whatever parent holds it; the argument is only checked for null.
        if (pv != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    public void setText(String text) {
        TextView tv = (TextView) mView.findViewById(R.id.textView);

        if (tv == null) {
            return;
        }

        // A null text leaves the current message unchanged.
        if (text != null) {
            tv.setText(text);
        }
    }
}
