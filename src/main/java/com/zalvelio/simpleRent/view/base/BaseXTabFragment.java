/*
 * Base of tab pages that borrow the host activity's UI. The toolbar, progress dialog and
 * visibility helpers all go through a BaseFragmentActivity host and do nothing under any other
 * host or when detached. showPopup and dismiss manage one permission tip per page, held in
 * popupWindow.
 */
package com.zalvelio.simpleRent.view.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvelio.simpleRent.view.control.CustomToolbar;

import rx.subscriptions.CompositeSubscription;

/**
 * A tab page of MainActivityEx. The host hides and shows the tabs and calls onFragmentShown /
 * onFragmentHidden; the pages share the host's toolbar and progress dialog.
 */
public class BaseXTabFragment extends Fragment {

    /**
     * RxBus subscriptions of the page; subclasses add to it and release it in onDestroy.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The page's root view, kept by pages that build it themselves.
     */
    public View mView;

    /**
     * Tip shown at the top of the screen while the system asks for a permission.
     */
    private PopupWindow popupWindow;

    /**
     * The host's toolbar; null when detached or hosted by another activity type.
     */
    public CustomToolbar getToolbar() {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) activity).getToolbar();
        }
        return null;
    }

    /**
     * 当fragment显示的时候调用的方法
     */
    public void onFragmentShown() {
    }

    /**
     * 当fragment隐藏的时候调用的方法
     */
    public void onFragmentHidden() {
    }

    /**
     * 是否隐藏导航栏；true 隐藏
     */
    public void hiddenActionbar(boolean hidden) {
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null) {
            // GONE rather than INVISIBLE, so the page also takes over the toolbar's space.
            toolbar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void showProgress(String text) {
        Activity activity = getActivity();
        // The dialog belongs to the host, so cancelProgress from any page also closes a dialog
        // opened by another page or by the host.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showProgress(text);
        }
    }

    public void cancelProgress(String text) {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).cancelProgress(text);
        }
    }

    /**
     * 申请定位权限时在顶部说明权限用途
     */
    public void showPopup() {
        Activity activity = getActivity();
        // Returns early while a tip is showing, so repeated permission requests do not stack tips;
        // dismiss() must run before a new one can appear.
        if (activity == null || activity.isFinishing() || popupWindow != null) {
            return;
        }
        // 16 dp turned into pixels; e.g. density 3.0 gives 48 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(activity);
        textView.setText("定位权限使用说明：\n用于获取您所在的城市，为您展示附近的写字楼和房源");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setPadding(padding, padding, padding, padding);
        popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xCC333333));
        popupWindow.setOutsideTouchable(false);
        // Anchored to the decor view, so the tip sits at the top of the whole window rather than
        // of this page.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * 关闭权限说明
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Cleared so showPopup can show a tip again.
            popupWindow = null;
        }
    }
}
