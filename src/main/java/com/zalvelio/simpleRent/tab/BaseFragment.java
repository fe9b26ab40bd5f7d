/*
 * Gives tab fragments a shared base: it caches the hosting activity as mContext with its
 * LayoutInflater, finds the activity's NavBar on demand, and shows or hides an animated
 * placeholder when a screen has no data. init must run before addNoDataView, because the
 * placeholder is built with mInflater and its animations are loaded with mContext.
 * addNoDataViewIfNeeds chooses between adding and removing the placeholder by asking
 * shouldShowNoDataView, which subclasses override. The remaining hooks are empty here for
 * subclasses to fill.
 */
package com.zalvelio.simpleRent.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalvelio.control.NavBar;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.tab.service.ThrowListingActivity;
import com.zalvelio.simpleRent.util.Logger;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();

    protected NavBar navBar;
    public View mView;

    public Context mContext;
    public LayoutInflater mInflater;

    public Animation mAnimationLeft;
    public Animation mAnimationRight;

    protected View noDataView;

    /**
     * Must run while the fragment is attached; if getActivity() is null then mContext and
     * mInflater stay null, and a later addNoDataView call would fail on mInflater.
     */
    public void init() {
        mContext = getActivity();
        if (null != mContext) {
            mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    /**
     * Looks the bar up in the activity layout on first use and caches it. When detached it only
     * logs and returns null, so navBar stays null and the next call tries again.
     */
    public NavBar getNavBar() {
        if (navBar == null) {
            if (getActivity() != null) {
                navBar = (NavBar) getActivity().findViewById(R.id.navBar);
            } else {
                Logger.log("getNavBar getActivity is null", getClass()
                        .getName());
            }
        }
        return navBar;
    }

    public void initView() {

    }

    public void setNavBar(NavBar nb) {
        navBar = nb;
    }

    /**
     * add no data view flag
     */
    public boolean shouldShowNoDataView() {
        return false;
    }

    public String getNoDataTipText() {
        return null;
    }

    /**
     * Subclasses only override shouldShowNoDataView and then call this after data changes to keep
     * the placeholder in step.
     */
    public void addNoDataViewIfNeeds() {
        if (shouldShowNoDataView()) {
            addNoDataView();
        } else {
            removeNoDataView();
        }
    }    // end addNoDataViewIfNeeds

    /**
     * add no data view
     */
    public void addNoDataView() {
        // A new placeholder is built only when none exists or the old one has been detached, so
        // repeated calls while it is showing do not stack copies.
        if (noDataView == null || noDataView.getParent() == null) {
            noDataView = mInflater.inflate(R.layout.no_data, null);
            ImageView imgView1 = (ImageView) noDataView
                    .findViewById(R.id.building_imageview1);
            ImageView imgView2 = (ImageView) noDataView
                    .findViewById(R.id.building_imageview2);

            ImageView pig = (ImageView) noDataView
                    .findViewById(R.id.pig_imageview);

            AnimationDrawable pigAnimation = (AnimationDrawable) pig.getDrawable();

            if (null != pigAnimation && !pigAnimation.isRunning()) {
                pigAnimation.start();
            }
            imgView1.clearAnimation();
            imgView2.clearAnimation();

            // The left animation is loaded once and reused on later calls; build_move2 is loaded
            // fresh on each call.
            if (mAnimationLeft == null) {
                mAnimationLeft = AnimationUtils.loadAnimation(mContext,
                        R.anim.build_move1);
            }
            imgView2.startAnimation(mAnimationLeft);

            Animation animation2 = AnimationUtils.loadAnimation(mContext,
                    R.anim.build_move2);
            imgView1.startAnimation(animation2);

            noDataView.findViewById(R.id.look_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent lookforIntent = new Intent(
                                    mContext, ThrowListingActivity.class);
                            startActivity(lookforIntent);
                        }
                    }
            );

            // mView must be a ViewGroup; the placeholder is added at the end of it and fills the
            // parent.
            ViewGroup parentView = (ViewGroup) mView;
            if (noDataView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                parentView.addView(noDataView, lp);
            }
        }
    }

    public void removeNoDataView() {
        if (noDataView != null) {
            ViewGroup parentView = (ViewGroup) mView;
            parentView.removeView(noDataView);

            // Clearing the reference makes the next addNoDataView inflate a fresh view.
            noDataView = null;
        }
    }

    public void initNavBar() {

    }

    public void setTitle(String s) {
        if (navBar != null) {
            navBar.setTitle(s);
        }
    }

    public void leftAction() {

    }

    public void rightAction() {

    }

    private void updateNavbar() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing for a null message or while no context is cached, so it can be called after the
     * fragment is detached.
     */
    public void showAlertMessage(String msg) {
        if (msg != null && mContext != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void reloadData() {

    }

    public void refreshData() {
    }

    ;

    public void willAppear() {

    }

    public void willDisappear() {

    }

    public void navbarDoubleClick() {

    }
}
