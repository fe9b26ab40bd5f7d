/*
 * Base class for tab pages inside MainActivityEx. It fetches the activity's shared WheelPickLayout
 * and keeps it hidden for every page except DiscoverFragment. When a page is shown or hidden, it
 * sets the toolbar's visibility: hidden for DiscoverFragment, shown for the others. It can also
 * overlay an animated no-data view on mView. Subclasses must call init and set mView before
 * addNoDataView, which inflates with mInflater and adds into mView as a ViewGroup.
 * shouldShowNoDataView returns false here, so unless a subclass overrides it, addNoDataViewIfNeeds
 * only removes the view.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.MainActivityEx;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.tab.service.ThrowListingActivity;
import com.zalvelio.simpleRent.view.common.BaseFragment;
import com.zalvelio.simpleRent.view.mainfragment.discover.WheelPickLayout;

import java.lang.ref.WeakReference;

/**
 * 底部菜单对应 fragment 页父类
 *
 */
public class BaseTabFragment extends BaseFragment {

    private static final String TAG = BaseTabFragment.class.getSimpleName();

    /**
     * Held weakly, so this reference alone does not keep that fragment alive.
     */
    protected WeakReference<BaseTabFragment> currentFragment;
    public Context mContext;
    public View mView;
    public LayoutInflater mInflater;
    /**
     * Written by setShowing and read by isShowing; nothing else in this class updates it.
     */
    public boolean isCurrentPage;
    public boolean cityChanged = false;
    protected WheelPickLayout wheelPickView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Casts the host to MainActivityEx, so any other host activity throws
            // ClassCastException here.
            wheelPickView = ((MainActivityEx) activity).getWheelPickLayout();
            if (!(this instanceof DiscoverFragment)) {
                showWheelPicker(false);
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setCurrentFragment(BaseTabFragment currentFragment) {
        this.currentFragment = new WeakReference<BaseTabFragment>(currentFragment);
    }

    /**
     * 当fragment显示的时候调用的方法
     */
    public void onFragmentShown() {
        LogUtil.i(TAG, "onFragmentShown");
        if (getToolbar() != null) {
            // DiscoverFragment hides the toolbar and every other tab shows it.
            if (this instanceof DiscoverFragment) {
                getToolbar().setVisibility(View.GONE);
            } else {
                getToolbar().setVisibility(View.VISIBLE);
            }
        }

        if (!(this instanceof DiscoverFragment))
            showWheelPicker(false);
    }

    /**
     * 当fragment隐藏的时候调用的方法
     */
    public void onFragmentHidden() {
        LogUtil.i(TAG, "onFragmentHidden");
        // Applies the same toolbar rule as onFragmentShown, based on this fragment's own type, and
        // leaves the wheel picker as it is.
        if (getToolbar() != null) {
            if (this instanceof DiscoverFragment) {
                getToolbar().setVisibility(View.GONE);
            } else {
                getToolbar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 顶部导航栏右上方的滤选条件
     */
    protected void showWheelPicker(boolean show) {

        int visibility = show ? View.VISIBLE : View.GONE;

        // setVisibility is called only when the visibility actually changes. Nothing happens when
        // onCreate found no picker.
        if (wheelPickView != null && visibility != wheelPickView.getVisibility())
            wheelPickView.setVisibility(visibility);

    }

    /**
     * 是否隐藏导航栏
     */
    protected void hiddenActionbar(boolean hidden) {
        int visibility = hidden ? View.GONE : View.VISIBLE;
        if (getToolbar() != null) {
            getToolbar().setVisibility(visibility);
        }
    }

    public boolean isShowing() {
        return isCurrentPage;
    }

    public void setShowing(boolean isShowing) {
        isCurrentPage = isShowing;
    }

    public void init() {
        mContext = getActivity();

        // mInflater stays null while the fragment has no activity, and addNoDataView depends on
        // it.
        if (mContext != null)
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected View noDataView;

    public boolean shouldShowNoDataView() {
        return false;
    }

    public void addNoDataViewIfNeeds() {
        if (shouldShowNoDataView()) {
            addNoDataView();
        } else {
            removeNoDataView();
        }
    }

    public void addNoDataView() {
        // A new view is inflated when there is none or the previous one no longer has a parent. A
        // view that is already attached is left alone.
        if (noDataView == null || noDataView.getParent() == null) {
            noDataView = mInflater.inflate(R.layout.no_data, null);
            ImageView buildingImageView1 = (ImageView) noDataView.findViewById(R.id.building_imageview1);
            ImageView buildingImageView2 = (ImageView) noDataView.findViewById(R.id.building_imageview2);
            ImageView pigImageView = (ImageView) noDataView.findViewById(R.id.pig_imageview);
            // The pig image's drawable must be an AnimationDrawable for this cast, and its frame
            // animation starts only if it is not already running.
            AnimationDrawable frameAnimation = (AnimationDrawable) pigImageView.getDrawable();
            if (frameAnimation != null && !frameAnimation.isRunning())
                frameAnimation.start();

            // Animations are cleared on both building images, but only the first one gets the
            // build_move2 animation.
            buildingImageView1.clearAnimation();
            buildingImageView2.clearAnimation();

            Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.build_move2);
            buildingImageView1.startAnimation(animation1);

            View lookLayout = noDataView.findViewById(R.id.look_layout);
            // Tapping look_layout opens ThrowListingActivity.
            lookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ThrowListingActivity.class);
                    startActivity(intent);
                }
            });

            // mView must be a ViewGroup. The no-data view is appended as its last child, filling
            // width and height, with LinearLayout params.
            ViewGroup layout = (ViewGroup) mView;
            if (noDataView != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(noDataView, layoutParams);
            }
        }
    }

    public void removeNoDataView() {
        if (noDataView != null) {
            ViewGroup layout = (ViewGroup) mView;
            layout.removeView(noDataView);
            // Clearing the field makes the next addNoDataView inflate a fresh view.
            noDataView = null;
        }
    }
}
