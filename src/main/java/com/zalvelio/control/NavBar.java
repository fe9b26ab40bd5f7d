/*
 * A navigation bar that inflates the navbar layout and exposes its left, right and center parts.
 * The left and right areas forward taps to listeners that are looked up at tap time, so they may
 * be set or replaced at any point after construction. A custom view can replace the title in the
 * center. changeColor blends the header background between two colors. Taps on the bar's root are
 * counted to detect a double tap, which calls DoubleClick.
 */
package com.zalvelio.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.core.R;

public class NavBar extends LinearLayout implements View.OnClickListener {

    public RelativeLayout mContainerView;
    public ImageButton leftImageButton, rightImageButton,rightImageButton2;
    public TextView leftTextView, rightTextView;
    public TextView lefTitleView;
    public LinearLayout mView;
    /**
     * Null by default; a tap on a side area with no listener set is consumed and does nothing.
     */
    public OnClickListener OnLeftClickListener, OnRightClickListener;
    public RelativeLayout leftLayout;
    public LinearLayout rightLayout;
    /**
     * When null, root taps are ignored and no counting happens.
     */
    public DoubleClick doubleClick;
    /**
     * Tap counter for double-tap detection; cycles through 0, 1 and 2 and is reset to 0 after
     * every second tap.
     */
    public int count = 0;
    public long firClick = 0;
    public long secClick = 0;
    public LinearLayout mCenterView;

    public NavBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the params built below set its size.
        mView = (LinearLayout) inflater.inflate(R.layout.navbar, null);
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //其实这个根本不用加
        removeAllViews();
        addView(mView, vlp);

        // Root tap drives double-tap detection; the side areas have their own listeners and handle
        // their own taps.
        mView.setOnClickListener(this);
        leftImageButton = (ImageButton) mView.findViewById(R.id.img_left);
        rightImageButton = (ImageButton) mView.findViewById(R.id.img_right);
        rightImageButton2 = (ImageButton) mView.findViewById(R.id.img_right2);
        lefTitleView = (TextView) mView.findViewById(R.id.navTitle);
        leftTextView = (TextView) mView.findViewById(R.id.nav_left_textview);
        rightTextView = (TextView) mView.findViewById(R.id.nav_right_textview);
        mCenterView = (LinearLayout) mView.findViewById(R.id.center_view);
        mContainerView = (RelativeLayout) mView.findViewById(R.id.header_container);
        leftLayout = (RelativeLayout) mView.findViewById(R.id.nav_left);
        rightLayout = (LinearLayout) mView.findViewById(R.id.nav_right);
        // The field is read inside the callback, so a later call to setOnLeftClickListener takes
        // effect without re-registering.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnLeftClickListener != null) OnLeftClickListener.onClick(v);
            }
        });
        rightLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (OnRightClickListener != null) OnRightClickListener.onClick(v);
            }
        });

    }


    /**
     * Blends each channel linearly: c1 + (c2 - c1) * scale, truncated to int. For example, red 0
     * to 200 at scale 0.25 gives 50. Scale 0 yields c1's channels and scale 1 yields c2's. Alpha
     * from both inputs is ignored and forced to 255.
     */
    public void changeColor(int c1, int c2, float scale) {
        //c2-c1
        int cR = (int) ((Color.red(c2) - Color.red(c1)) * scale) + Color.red(c1);
        int cG = (int) ((Color.green(c2) - Color.green(c1)) * scale) + Color.green(c1);
        int cB = (int) ((Color.blue(c2) - Color.blue(c1)) * scale) + Color.blue(c1);
        mContainerView.setBackgroundColor(Color.argb(255, cR, cG, cB));
    }


    /**
     * 将View添加到中间部分
     */
    public void setCenterView(LinearLayout centerView) {
        // A view can have only one parent, so it is detached first; adding it while still attached
        // would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) centerView.getParent();
        if (null != parent) {
            parent.removeView(centerView);
        }
        // Earlier center views are not removed, so repeated calls stack views inside mCenterView.
        lefTitleView.setVisibility(GONE);
        mCenterView.addView(centerView);
        mCenterView.setVisibility(VISIBLE);
    }

    public LinearLayout getCenterView() {
        return mCenterView;
    }

    /**
     * RelativeLayout overload with the same detach, hide-title and add steps.
     */
    public void setCenterView(RelativeLayout centerView) {
        ViewGroup parent = (ViewGroup) centerView.getParent();
        if (null != parent) {
            parent.removeView(centerView);
        }
        lefTitleView.setVisibility(GONE);
        mCenterView.addView(centerView);
        mCenterView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        // A null title keeps the current text, unlike setRightTextTitle, which passes null
        // straight to setText.
        if (title != null) {
            lefTitleView.setText(title);
        }
    }

    public void setLeftTextTitle(String title) {
        if (title != null) leftTextView.setText(title);
    }

    public void setRightTextTitle(String title) {
        rightTextView.setText(title);
    }

    public void setLeftImage(Drawable drawable) {

        leftImageButton.setImageDrawable(drawable);
    }

    public void setLeftImage(int resId) {

        leftImageButton.setImageResource(resId);
    }

    public void setRightImage(Drawable drawable) {

        rightImageButton.setImageDrawable(drawable);
    }

    public void setRightImage(int resId) {

        rightImageButton.setImageResource(resId);
    }    public void setRightImage2(Drawable drawable) {

        rightImageButton2.setImageDrawable(drawable);
    }

    public void setRightImage2(int resId) {

        rightImageButton2.setImageResource(resId);
    }

    public void setOnLeftClickListener(OnClickListener l) {
        this.OnLeftClickListener = l;
    }

    public void setOnRightClickListener(OnClickListener l) {
        OnRightClickListener = l;
    }

    public TextView getLeftTitleView() {
        return lefTitleView;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public DoubleClick getDoubleClick() {
        return doubleClick;
    }

    public void setDoubleClick(DoubleClick doubleClick) {
        this.doubleClick = doubleClick;
    }


    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public RelativeLayout getNavLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getNavRightLayout() {
        return rightLayout;
    }

    public OnClickListener getOnLeftClickListener() {
        return OnLeftClickListener;
    }

    public OnClickListener getOnRightClickListener() {
        return OnRightClickListener;
    }

    /**
     * A double tap is two root taps less than 1000 ms apart. Taps at 5000 and 5600 ms call
     * doubleClick; taps at 5000 and 6500 ms do not. Either way the pair is discarded, so the next
     * tap starts a new pair.
     */
    @Override
    public void onClick(View v) {
        //如果有双击
        if (doubleClick != null) {
            count++;
            if (count == 1) {
                firClick = System.currentTimeMillis();
            } else if (count == 2) {
                secClick = System.currentTimeMillis();
                if (secClick - firClick < 1000) {
                    //双击事件
                    doubleClick.doubleClick();
                }
                // Runs after every second tap, matched or not, so a slow second tap cannot pair
                // with a third.
                count = 0;
                firClick = 0;
                secClick = 0;
            }
        }
    }

}
