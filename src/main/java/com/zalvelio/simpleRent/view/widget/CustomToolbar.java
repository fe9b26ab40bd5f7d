/*
 * Toolbar that fills itself with an inflated default layout made of left, middle and right slots.
 * The left slot closes the hosting activity when tapped. The middle slot holds either the title
 * text or a caller's layout. The right slot shows either text or an image, never both.
 * setCustomView replaces all of that content with a caller's view.
 */
package com.zalvelio.simpleRent.view.widget;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

public class CustomToolbar extends Toolbar implements View.OnClickListener {

  private static final String TAG = CustomToolbar.class.getSimpleName();

  private ViewGroup leftView;

  private ViewGroup middleView;

  private TextView middleText;

  private ViewGroup rightView;

  private TextView rightText;

  private ImageView rightImage;

  private ViewGroup defaultToolbarView;

  /**
   * Returns null if the default layout failed to inflate. After setCustomView the returned view is
   * still referenced but no longer attached to the toolbar.
   */
  public ViewGroup getLeftView() {
    return leftView;
  }

  public ViewGroup getRightView() {
    return rightView;
  }

  public CustomToolbar(Context context) {
    super(context);
    init();
  }

  public CustomToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();

    switch (id) {
      // Tapping the left slot finishes the activity only when the toolbar's context is an
      // AppCompatActivity; in any other context the tap does nothing.
      case R.id.left_view:
        Context context = getContext();
        if (null != context) {
          if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.finish();
          }
        }
        break;
    }
  }

  private void init() {
    // If inflation returns null, no listener is wired and every slot field stays null.
    View view = CommonUtil.inflateView(getContext(), R.layout.defalut_toolbar);
    if (null != view) {
      initView(view);
      addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
      defaultToolbarView = (ViewGroup) view;
    }
  }

  private void initView(View view) {
    leftView = (ViewGroup) view.findViewById(R.id.left_view);
    leftView.setOnClickListener(this);
    middleView = (ViewGroup) view.findViewById(R.id.middle_view);
    middleText = (TextView) view.findViewById(R.id.middle_text);
    
    rightView = (ViewGroup) view.findViewById(R.id.right_view);
    rightText = (TextView) view.findViewById(R.id.right_text);
    rightImage = (ImageView) view.findViewById(R.id.right_image);
  }

  /**
   * The view is first removed from any current parent, because addView rejects a child that
   * already has one. The title text is hidden so the caller's layout takes its place.
   */
  public void setMiddleView(LinearLayout view) {
    ViewGroup parent = (ViewGroup) view.getParent();
    if (null != parent) {
      parent.removeView(view);
    }

    middleText.setVisibility(View.GONE);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    middleView.addView(view, params);
  }

  public void setTitleText(String title) {
    middleText.setText(title);
  }

  public void setRightText(String text) {
    // Text and image share the right slot, so setting one hides the other.
    if (rightImage.getVisibility() == View.VISIBLE) {
      rightImage.setVisibility(View.GONE);
    }
    // Only GONE is switched to VISIBLE; text that was made INVISIBLE stays invisible.
    if (View.GONE == rightText.getVisibility()) {
      rightText.setVisibility(View.VISIBLE);
    }
    rightText.setText(text);
  }
  
  public void setRightImage(int id) {
    // Mirrors setRightText: only a GONE image is made visible, and the text is hidden.
    if (View.GONE == rightImage.getVisibility()) {
      rightImage.setVisibility(View.VISIBLE);
    }
    if (rightText.getVisibility() == View.VISIBLE) {
      rightText.setVisibility(View.GONE);
    }
    rightImage.setImageResource(id);
  }

  /**
   * Removes every child, including the default layout, then fills the toolbar with the given view.
   * A null view leaves the current content in place.
   */
  public void setCustomView(View view) {
    if (null != view) {
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      removeAllViews();
      addView(view, params);
    }
  }

  /**
   * Same as the single-argument version, but with the caller's layout params.
   */
  public void setCustomView(View view, ViewGroup.LayoutParams params) {
    if (null != view) {
      removeAllViews();
      addView(view, params);
    }
  }
}
