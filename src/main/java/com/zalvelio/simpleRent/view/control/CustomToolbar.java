/*
 * A Toolbar that inflates a default layout with left, middle and right slots and keeps references
 * to their child views. The left slot finishes the host AppCompatActivity when clicked. The right
 * slot shows either text or an image, never both, through setRightText and setRightImage. Other
 * methods restyle the toolbar, set the title, hide the bottom line, or put caller views in place
 * of the whole content or a single slot.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

public class CustomToolbar extends Toolbar implements View.OnClickListener {
    public ImageView leftImage;
    public TextView middleText;
    public TextView rightText;
    public ImageView rightImage;
    /**
     * Root of the inflated default layout; it stays null if inflateView returns null.
     */
    public ViewGroup defaultToolbarView;
    public ViewGroup leftView;
    public ViewGroup rightView;
    public ViewGroup middleView;
    public LinearLayout bottomView;

    public CustomToolbar(Context context) {
        super(context);
        init();
    }

    /**
     * Needs the default layout to have been inflated, because it restyles defaultToolbarView,
     * middleText and leftImage.
     */
    public void darkMode() {
        this.defaultToolbarView.setBackgroundColor(getResources().getColor(R.color.black));
        this.middleText.setTextColor(getResources().getColor(R.color.white));
        leftImage.setImageDrawable(getResources().getDrawable(R.drawable.nav_back_white));
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null view is ignored. Otherwise every child, including the default layout, is removed; the
     * slot fields still point at those detached views.
     */
    public void setCustomView(View customView) {
        if (customView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.removeAllViews();
        this.addView(customView, layoutParams);
    }

    /**
     * Like the overload above, except the caller supplies the layout params.
     */
    public void setCustomView(View customView, ViewGroup.LayoutParams layoutParams) {
        if (customView == null) {
            return;
        }
        this.removeAllViews();
        this.addView(customView, layoutParams);
    }

    /**
     * 设置右边自定义子view
     *
     * @param customView
     */
    public void setCustomRightView(ViewGroup customView) {
        // A null view is ignored. Otherwise the right slot is cleared, which drops the default
        // text and image, and the new view is added vertically centered.
        if (customView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightView.removeAllViews();
        rightView.addView(customView, layoutParams);
    }

    public ViewGroup getLeftView() {
        return leftView;
    }

    public void setMiddleView(LinearLayout middleView) {
        // A view can have only one parent, so the view is first detached from any current one
        // before it is added to the middle slot; the default title text is hidden.
        ViewGroup viewGroup = ((ViewGroup) middleView.getParent());
        if (viewGroup != null) {
            viewGroup.removeView(middleView);
        }
        this.middleText.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.middleView.addView(middleView, params);
    }

    /**
     * This setter and the view setters below only swap the stored reference used by later calls;
     * the passed view is not added to the toolbar.
     */
    public void setMiddleText(TextView middleText) {
        this.middleText = middleText;
    }

    public void setLeftView(ViewGroup leftView) {
        this.leftView = leftView;
    }

    public ViewGroup getRightView() {
        return rightView;
    }

    public void setRightText(TextView rightText) {
        this.rightText = rightText;
    }

    public void setRightImage(ImageView rightImage) {
        this.rightImage = rightImage;
    }

    /**
     * Only reassigns the field. A LinearLayout argument resolves at compile time to the overload
     * above, which attaches the view.
     */
    public void setMiddleView(ViewGroup middleView) {
        this.middleView = middleView;
    }

    private void init() {
        // initView runs before the root is added, so the slot fields are set even while the root
        // is not yet attached.
        View rootView = CommonUtil.inflateView(this.getContext(), R.layout.defalut_toolbar);
        if (rootView != null) {
            initView(rootView);
            this.addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.defaultToolbarView = (ViewGroup) rootView;
        }
    }

    private void initView(View rootView) {
        leftView = (ViewGroup) rootView.findViewById(R.id.left_view);
        // Only the left slot is wired here; its clicks reach onClick below.
        leftView.setOnClickListener(this);
        leftImage = (ImageView) rootView.findViewById(R.id.left_image);
        middleView = rootView.findViewById(R.id.middle_view);
        middleText = (TextView) rootView.findViewById(R.id.middle_text);
        rightView = (ViewGroup) rootView.findViewById(R.id.right_view);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightImage = (ImageView) rootView.findViewById(R.id.right_image);
        bottomView = rootView.findViewById(R.id.nav_bottom_layout);
    }

    public void setRightText(String rightText) {

        // Hides the image and shows the text, keeping the right slot to one kind of content.
        if (rightImage.getVisibility() == View.VISIBLE) {
            rightImage.setVisibility(GONE);
        }

        if (View.GONE == this.rightText.getVisibility()) {
            this.rightText.setVisibility(VISIBLE);
        }
        this.rightText.setText(rightText);
    }

    /**
     * 设置右边图片
     *
     * @param resID
     */
    public void setRightImage(int resID) {

        // The reverse of setRightText: the image is shown and the text is hidden.
        if (View.GONE == this.rightImage.getVisibility()) {
            this.rightImage.setVisibility(View.VISIBLE);
        }

        if (rightText.getVisibility() == View.VISIBLE) {
            rightText.setVisibility(View.GONE);
        }
        this.rightImage.setImageResource(resID);
    }

    public void setTitleText(String title) {
        this.middleText.setText(title);
    }

    public TextView getMiddleText() {
        return middleText;
    }

    public void setRightView(View customView) {
        // Unlike setCustomRightView, this keeps the existing content of the right slot and appends
        // the view after detaching it from any former parent.
        ViewGroup viewGroup = ((ViewGroup) customView.getParent());
        if (viewGroup != null) {
            viewGroup.removeView(customView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightView.addView(customView, params);
    }

    public ViewGroup getMiddleView() {
        return middleView;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public TextView getRightText() {
        return rightText;
    }

    public static final String TAG = CustomToolbar.class.getSimpleName();

    /**
     * 隐藏底部的线
     */
    public void hiddenBottomLine(boolean hidden){
        // INVISIBLE hides the line but keeps its space, so the toolbar height does not change.
        if (hidden){
            bottomView.setVisibility(View.INVISIBLE);
        }else{
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes the activity only when the context is an AppCompatActivity; in any other case
        // the click does nothing.
        if (v.getId() == R.id.left_view) {//左边视图
            Context context = getContext();
            if (context != null) {
                if (context instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    activity.finish();
                }
            }
        }
    }
}
