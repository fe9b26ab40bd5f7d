/*
 * A Toolbar that inflates a fixed layout with left, middle and right areas and adds it as a child
 * filling the bar. Callers reach those areas through the getters and setters: the middle shows a
 * title or a custom view, and the right area shows either a text or an image, never both, because
 * each setter hides the other. A click on the left area finishes the hosting activity. Every
 * constructor inflates the layout, so the child views exist as soon as the toolbar is built.
 */
package com.meiqia.meiqiasdk.widget;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meiqia.meiqiasdk.R;
import com.zalvelio.core.util.CommonUtil;

public class CustomToolbar extends Toolbar implements View.OnClickListener {
    private static final String tag = CustomToolbar.class.getSimpleName();

    private ViewGroup rootView;
    private ViewGroup leftView;
    private ViewGroup middleView;
    private TextView titleText;
    private ViewGroup rightView;
    private TextView rightText;
    private ImageView rightImage;

    public CustomToolbar(Context context) {
        super(context);
        initView();
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * If inflateView returns null, nothing is added and every view field stays null.
     */
    private void initView() {
        View defaultToolbar = CommonUtil.inflateView(getContext(), R.layout.mq_defalut_toolbar);
        if (defaultToolbar != null) {
            leftView = (ViewGroup) defaultToolbar.findViewById(R.id.left_view);
            // Only the left area is registered with this listener, so onClick below receives
            // clicks from that area alone.
            leftView.setOnClickListener(this);
            middleView = (ViewGroup) defaultToolbar.findViewById(R.id.middle_view);
            titleText = (TextView) defaultToolbar.findViewById(R.id.middle_text);
            rightView = (ViewGroup) defaultToolbar.findViewById(R.id.right_view);
            rightText = (TextView) defaultToolbar.findViewById(R.id.right_text);
            rightImage = (ImageView) defaultToolbar.findViewById(R.id.right_image);

            // The inflated layout fills the toolbar in both directions, so its left, middle and
            // right areas share the whole bar.
            addView(defaultToolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            rootView = (ViewGroup) defaultToolbar;
        }
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setMiddleView(LinearLayout customMiddleView) {
        // A view can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) customMiddleView.getParent();
        if (parent != null) {
            parent.removeView(customMiddleView);
        }

        // The title is hidden so the custom view takes its place; each call appends to the middle
        // area, so a second call leaves both custom views in it.
        titleText.setVisibility(View.GONE);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        middleView.addView(customMiddleView, linearParams);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setRightText(String text) {
        // Switching to text hides the image, so the right area shows only one of the two.
        if(rightImage.getVisibility() == View.VISIBLE) {
            rightImage.setVisibility(View.GONE);
        }
        if(View.GONE == rightText.getVisibility()) {
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setText(text);
    }

    /**
     * The mirror of setRightText: the image is shown and the text is hidden before the drawable is
     * set.
     */
    public void setRightImage(int resId) {
        if(View.GONE == rightImage.getVisibility()) {
            rightImage.setVisibility(View.VISIBLE);
        }
        if(rightText.getVisibility() == View.VISIBLE) {
            rightText.setVisibility(View.GONE);
        }
        rightImage.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_view) {

            Context context = getContext();
            // A context that only wraps an activity is not an AppCompatActivity, so in that case
            // the click does nothing.
            if(context != null && context instanceof AppCompatActivity) {
                ((AppCompatActivity)context).finish();
            }
        }

    }

    public TextView getRightText() {
        return rightText;
    }
}
