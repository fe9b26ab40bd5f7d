/*
 * Builds toasts whose view is a padded, white-on-dark TextView made by createTextView. A toast
 * sits either at the system's default toast spot or in the centre of the screen. The short
 * overloads only add Toast.LENGTH_SHORT. The showCustomToast family builds and shows in one step
 * and does nothing when the context is null, while the make methods leave showing to the caller.
 * ToastDialog puts the same TextView inside a Dialog and closes it itself after its own duration
 * in milliseconds, through a Handler on the main thread.
 */
package com.zalvelio.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the app's own look: white text on a dark rounded box, at the bottom or centred.
 */
public class AlertUtil {

    public static Toast makeCustomText(Context context, String msg) {
        return makeCustomText(context, msg, Toast.LENGTH_SHORT);
    }

    public static Toast makeCustomText(Context context, String msg, int duration) {
        Toast toast = new Toast(context);
        toast.setView(createTextView(context, msg));
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeCustomTextInCenter(Context context, String msg) {
        return makeCustomTextInCenter(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Only the gravity differs from makeCustomText; the zero offsets put the box exactly at the
     * screen centre.
     */
    public static Toast makeCustomTextInCenter(Context context, String msg, int duration) {
        Toast toast = makeCustomText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static void showCustomToast(Context context, String msg) {
        showCustomToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Context context, String msg, int duration) {
        if (context == null)
            return;
        makeCustomText(context, msg, duration).show();
    }

    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Context context, int resId, int duration) {
        if (context == null)
            return;
        // The string is looked up only after the null check, since getString needs the context.
        showCustomToast(context, context.getString(resId), duration);
    }

    private static TextView createTextView(Context context, String msg) {
        TextView textView = new TextView(context);
        int padH = dp(context, 16);
        int padV = dp(context, 10);
        textView.setPadding(padH, padV, padH, padV);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 6));
        textView.setBackground(background);
        textView.setText(msg);
        return textView;
    }

    /**
     * Converts dp to pixels by the display density and truncates: at density 2.625, 16 dp gives 42
     * px, and 6 dp gives 15.75, kept as 15.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A toast-like box in the middle of the window that stays for the given milliseconds, or
     * until cancel. It does not take touches, so the screen under it stays usable.
     */
    public static class ToastDialog {

        private final Dialog mDialog;
        private final long mDuration;
        /**
         * Bound to the main looper, so the timed cancel always runs on the UI thread, whichever
         * thread called show.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Runnable mCancelRunnable = new Runnable() {
            @Override
            public void run() {
                cancel();
            }
        };

        private ToastDialog(Context context, String message, long duration) {
            mDuration = duration;
            mDialog = new Dialog(context);
            // Window features must be requested before content is set, so this call comes ahead of
            // setContentView.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(createTextView(context, message));
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.CENTER);
                // With no dim and a transparent background, only the rounded text box is visible;
                // the not-touchable and not-focusable flags let taps and key input reach the
                // window underneath.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

        public static ToastDialog makeText(Context context, String message, long duration) {
            return new ToastDialog(context, message, duration);
        }

        public void show() {
            mDialog.show();
            // Dropping any pending cancel before posting means a repeated show restarts the full
            // duration instead of stacking timers, so an earlier call never closes the box early.
            mHandler.removeCallbacks(mCancelRunnable);
            mHandler.postDelayed(mCancelRunnable, mDuration);
        }

        public void cancel() {
            // Removing the callback first keeps a manual cancel from being followed by a stale
            // timed one; dismiss is tried only while the dialog is showing.
            mHandler.removeCallbacks(mCancelRunnable);
            if (mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the window was already gone with its activity
                }
            }
        }
    }
}
