/*
 * Detects soft keyboard visibility by watching layout passes of an activity's content root.
 * setOnKeyboardVisibilityListener stores the activity and listener and registers a global layout
 * listener. Each pass compares the root view height with the visible window frame and treats a gap
 * above the dp threshold as the keyboard being shown. The listener is told only when that state
 * flips. The hiddenKeyboard methods use the stored activity, so setOnKeyboardVisibilityListener
 * must have run first.
 */
package com.zalvelio.core.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.zalvelio.core.util.CommonUtil;

public class KeyboardVisibilityEvent {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShown(boolean shown);
    }

    private View getActivityRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    public static final String TAG = "KeyboardVisibilityEvent";
    public boolean wasOpened;

    public static final int THRESHOLD = 100;
    /**
     * Gap measured while the keyboard is hidden; subtracting it leaves only the keyboard in
     * keyboardHeight.
     */
    public int initialHeightDif;
    public int keyboardHeight;

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return wasOpened;
    }

    public OnKeyboardVisibilityListener listener;
    public Activity activity;
    public KeyboardVisibilityEvent(){

    }

    public void hiddenKeyboard() {
        InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        View view = activity.getCurrentFocus();

        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hiddenKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE));

        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setOnKeyboardVisibilityListener(Activity activity, OnKeyboardVisibilityListener listener) {

        final View activityRoot = getActivityRoot(activity);
        this.activity = activity;
        this.listener = listener;

        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    private final Rect r = new Rect();
                    // 100dp
                    private final int visibleThreshold = (int) CommonUtil.dip2Pixel(THRESHOLD, activity);

                    @Override
                    public void onGlobalLayout() {

                        activityRoot.getWindowVisibleDisplayFrame(r);

                        // E.g. root 2000 px and visible frame 1100 px give 900; if the threshold
                        // is 300 px that counts as shown, and a hidden baseline of 80 gives
                        // keyboardHeight 820.
                        final int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                        boolean isShown = heightDiff > visibleThreshold;

                        if (!isShown) {
                            initialHeightDif = heightDiff;
                        }

                        if (isShown == wasOpened) {
                            // Ignore al events with same isShown value
                            return;
                        }

                        wasOpened = isShown;
                        // On hiding, the baseline was just set to this same gap, so keyboardHeight
                        // becomes 0.
                        keyboardHeight = heightDiff -  initialHeightDif;

                        if (KeyboardVisibilityEvent.this.listener != null) {
                            KeyboardVisibilityEvent.this.listener.onKeyboardShown(wasOpened);
                        }

                    }

                }
        );
    }
}
