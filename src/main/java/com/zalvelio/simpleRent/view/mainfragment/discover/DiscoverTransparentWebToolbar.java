/*
 * A transparent toolbar for web pages: it inflates transparent_web_toolbar and registers itself as
 * the click listener for the back, close, title and more views. onClick acts on none of them
 * itself and forwards every click to the single listener stored through the overridden
 * setOnClickListener, so the owner tells the buttons apart by view id. setTitleText and showClose
 * change the title and whether the close icon takes up space.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class DiscoverTransparentWebToolbar extends FrameLayout implements View.OnClickListener {

    /**
     * Null until setOnClickListener is called, and clicks that arrive before then are dropped.
     */
    private View.OnClickListener listener;

    private static final String TAG = DiscoverTransparentWebToolbar.class.getSimpleName();

    private TextView titleText;
    private ImageView closeImage;

    public DiscoverTransparentWebToolbar(Context context) {
        super(context);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * All four constructors end here, and the arguments are not read.
     */
    private void init() {
        View view = CommonUtil.inflateView(getContext(), R.layout.transparent_web_toolbar);
        if (view != null) {
            initView(view);
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initView(View view) {
        LogUtil.i(TAG, "initView view: " + view);
        view.findViewById(R.id.back_image).setOnClickListener(this);
        closeImage = (ImageView) view.findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.middle_text);
        titleText.setOnClickListener(this);
        view.findViewById(R.id.more_image).setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

        // Forwarding happens for each of the four wired views, back_image, close_image,
        // middle_text and more_image.
        if (listener != null)
            listener.onClick(v);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void showClose(boolean visible) {
        // Hiding uses GONE rather than INVISIBLE, so the close icon gives up its space in the
        // layout.
        int visibility = visible ? VISIBLE : GONE;
        closeImage.setVisibility(visibility);
    }

}
