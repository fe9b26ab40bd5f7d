/*
 * Animated chat icon with an unread badge: the icon plays a looping frame animation, and each new
 * count slides into a ViewFlipper while a red marker shows only for positive counts. showCount
 * keeps the last value in count and acts only when it changes. initView sets up the flipper and
 * starts the dark icon animation, so flipper, icon and red marker must all exist in
 * message_im_layout.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

public class NumberAnimaView extends BaseLinearLayout {

    public ViewFlipper mViewFlipper;
    public RelativeLayout mRedLayout;
    public ImageView mChatImageView;

    /**
     * Starts at 0, so a first showCount(0) counts as no change and adds nothing.
     */
    public int count;

    public NumberAnimaView(Context context) {
        super(context);
    }

    public NumberAnimaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumberAnimaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.message_im_layout;
    }

    @Override
    public void initView(View view) {

        mViewFlipper = view.findViewById(R.id.flipper_layout);
        mChatImageView = view.findViewById(R.id.chat_imageView);

        mViewFlipper.setInAnimation(getContext(), R.anim.im_number_push_in);
        mViewFlipper.setOutAnimation(getContext(), R.anim.im_number_push_out);
        // One second between flips; the flipper applies it only when flipping automatically.
        mViewFlipper.setFlipInterval(1000);

        mRedLayout = view.findViewById(R.id.red_layout);

        darkMode(true);
    }

    /**
     * Picks the dark or light icon animation; both drawables must be animation lists, since the
     * background is cast to AnimationDrawable, and setOneShot(false) makes the frames loop until
     * stopped.
     */
    public void darkMode(boolean dark) {
        if (dark) {
            mChatImageView.setBackgroundResource(R.drawable.anima_chat_black);
            AnimationDrawable anim =(AnimationDrawable) mChatImageView.getBackground();
            anim.setOneShot(false);
            anim.start();
        } else {
            mChatImageView.setBackgroundResource(R.drawable.anima_chat);
            AnimationDrawable anim = (AnimationDrawable) mChatImageView.getBackground();
            anim.setOneShot(false);
            anim.start();
        }
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    public void showCount(int count) {
        if(this.count != count) {
            this.count = count;
            // Inflated without a parent, so the root's XML layout params are dropped and the
            // flipper applies its own defaults when the view is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.chat_num, null);
            TextView countTextView = view.findViewById(R.id.count_textview);
            countTextView.setText(String.valueOf(count));
            // Every change appends one more child, and showNext then animates to the following
            // child with the push-in and push-out animations. E.g. 0 to 3 adds "3" and shows the
            // red marker; 3 to 0 adds "0" and hides it.
            mViewFlipper.addView(view);

            mViewFlipper.showNext();

            if (count > 0) {
                mRedLayout.setVisibility(View.VISIBLE);
            } else {
                mRedLayout.setVisibility(View.GONE);
            }
        }
    }
}
