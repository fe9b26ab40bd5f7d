/*
 * Extends the library's standard video controller with a custom layout that holds a speed label.
 * It forwards two things to an optional VideoListener: taps on that label and every player-state
 * change. The listener is null-checked at each use, so it can be set or replaced at any time,
 * before or after the view is built.
 */
package com.zalvelio.simpleRent.view.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

import xyz.doikki.videocontroller.StandardVideoController;

public class CustomVideoController extends StandardVideoController {
    public TextView speedTextView;
    public VideoListener videoListener;

    public CustomVideoController(@NonNull Context context) {
        super(context);
    }

    public CustomVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        // The base initView inflates the layout returned by getLayoutId, so this lookup finds the
        // label only because custom_video_layout contains speed_text_view.
        speedTextView = findViewById(R.id.speed_text_view);
        speedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoListener != null) {
                    videoListener.speedChange();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_video_layout;

    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);

    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // The base handling runs first, and the listener then receives the same state value
        // unchanged.
        if (videoListener != null) {
            videoListener.stateChange(playerState);
        }
    }

    public interface VideoListener {
        void speedChange();

        void stateChange(int playState);
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
