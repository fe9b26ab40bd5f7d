/*
 * A full-size overlay toolbar inflates a web toolbar layout and wires its back, close, title and
 * more controls to itself. It passes each click on those controls to one listener set from
 * outside. The host sets that listener through setOnClickListener and may then change the title or
 * hide the close control. Those two calls need the inflated layout to be present.
 */
package com.zalvelio.simpleRent.view.activity.splash.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class DiscoverTransparentWebToolbar extends FrameLayout implements View.OnClickListener {
    
    public static final String TAG = DiscoverTransparentWebToolbar.class.getSimpleName();

    public View.OnClickListener listener;
    public TextView titleText;
    public ImageView closeImage;

    public DiscoverTransparentWebToolbar(Context context) {
        super(context);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DiscoverTransparentWebToolbar(Context context,
            @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout and adds it so it fills this frame. If inflation yields null, nothing is
     * added and titleText and closeImage stay null.
     */
    private void init() {
        ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        View rootView = CommonUtil.inflateView(getContext(), R.layout.toolbar_web);
        if (rootView == null) {
            return;
        }

        initView(rootView);

        addView(rootView, childParams);
    }

    /**
     * Runs before the inflated view is added to the frame, so the four controls are already wired
     * when they first appear.
     */
    private void initView(View rootView) {
        LogUtil.i(TAG, "initView view: " + rootView);
        rootView.findViewById(R.id.back_image).setOnClickListener(this);

        closeImage = rootView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);


        titleText = rootView.findViewById(R.id.middle_text);
        titleText.setOnClickListener(this);

        rootView.findViewById(R.id.more_image).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_image) {

        }

        // Clicks are forwarded to the externally set listener
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Overridden to only store the listener, not register it on the frame itself. Clicks on the
     * bare frame are therefore not reported; only the four child controls reach the listener
     * through onClick.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.listener = l;
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden close control also gives up its layout space.
     */
    public void showClose(boolean isShow) {
        int visible = isShow ? VISIBLE : GONE;
        closeImage.setVisibility(visible);
    }
}
