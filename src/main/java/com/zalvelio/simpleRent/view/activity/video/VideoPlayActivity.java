/*
 * Plays one URL or local path, taken from the "video_url" extra, full screen through libVLC.
 * Playback is tied to the SurfaceView: creating the surface builds the LibVLC instance and media
 * player and starts playing, and destroying it releases both. The player's event listener drives
 * the seek bar, time labels, loading spinner and toolbar. onPause records the position, and the
 * next Playing event seeks back to it, so a player rebuilt after the surface returns resumes where
 * it left off. The toolbar toggles on taps of the content view and hides itself once progress
 * updates arrive more than three seconds after it was shown.
 */
package com.zalvelio.simpleRent.view.activity.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoPlayActivity extends BaseFragmentActivity implements View.OnClickListener {
    public SeekBar mSeekBar;
    public TextView mStartTimeTextView;
    public TextView mEndTimeTextView;
    public ImageView mBackImageView;
    public ProgressBar mProgressBar;
    public View mContentView;
    public View mToolbarView;
    public ImageView mPlayImageView;
    public LibVLC mLibVLC = null;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public String url;
    /**
     * True while the user drags the seek bar, so PositionChanged events don't move the thumb under
     * their finger.
     */
    public boolean isSeeking = false;
    /**
     * Wall-clock time in ms when the toolbar was last shown; updateSeekBar compares against it to
     * auto-hide.
     */
    public long lastTime = 0;
    /**
     * Playback time in ms saved by onPause. The Playing event seeks to it once and resets it to 0,
     * so 0 means there is nothing to restore.
     */
    public long lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);

        mPlayImageView = findViewById(R.id.play_button);
        mContentView = findViewById(R.id.container);
        mToolbarView = findViewById(R.id.tool_layout);
        mProgressBar = findViewById(R.id.progress_bar);
        mStartTimeTextView = findViewById(R.id.start_time_text_view);
        mEndTimeTextView = findViewById(R.id.end_time_text_view);
        mSeekBar = findViewById(R.id.seek_bar);
        mBackImageView = findViewById(R.id.nav_back);
        surfaceView = findViewById(R.id.surfaceView);


        mBackImageView.setOnClickListener(this);
        mPlayImageView.setOnClickListener(this);

        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolbarView.getVisibility() == View.GONE) {
                    showToolBar();
                } else {
                    hiddenToolBar();
                }
            }
        });
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("video_url");
        }
        // Anything not starting with "http" (which also covers https) is taken as a local path and
        // given a file URI prefix before Uri.parse in initMediaPlayer.
        if (url != null && !url.startsWith("http")) {
            url = "file:///" + url;
        }

        // The player isn't created here; it waits for the surface callback registered by
        // initSurfaceView.
        initSurfaceView();
        initSeek();

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换屏幕
        adjustSurfaceViewSize(newConfig.orientation);
    }


    @Override
    public void onPause() {
        super.onPause();
        hiddenToolBar();
        if (mediaPlayer != null) {
            // Saved before pausing so the Playing event can seek back to it if the player is
            // rebuilt while the activity is in the background.
            lastPosition = mediaPlayer.getTime();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The spinner stays visible until the next Playing event hides it.
            mProgressBar.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    // 初始化播放
    private void initMediaPlayer() {
        // Returns early if surfaceCreated fires again while a player exists. releaseLibVLC on
        // surface destruction nulls mLibVLC, so the next surface creation builds a fresh player.
        if (mLibVLC != null) {
            return;
        }
        initializeLibVLC();
        mediaPlayer = new org.videolan.libvlc.MediaPlayer(mLibVLC);
        Uri uri = Uri.parse(url);
        // VLC caching values are in milliseconds, so each cache below is 100 ms, which keeps
        // start-up delay short.
        final int initSize = 100;
        Media media = new Media(mLibVLC, uri);
        media.addOption(":network-caching=" + initSize);  // 远程文件地址:
        media.addOption(":file-caching=" + initSize);  // 本地文件
        media.addOption(":live-cacheing=" + initSize);           // 直播地址
        media.addOption(":sout-mux-caching=" + initSize);        // 采集输出
        media.addOption(":codec=mediacodec,iomx,all");

        mediaPlayer.setMedia(media);
        media.setDefaultMediaPlayerOptions();
        // Must come after mediaPlayer is assigned above, since reloadWindowSize calls into it.
        reloadWindowSize();
        mediaPlayer.getVLCVout().setVideoView(surfaceView);
        mediaPlayer.getVLCVout().attachViews();
        mediaPlayer.setEventListener(new org.videolan.libvlc.MediaPlayer.EventListener() {

            @Override
            public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
                // Length is re-read on every event because it is not positive until the media has
                // been opened. Once positive, it sets the seek bar range in ms, so progress and
                // player time share one unit.
                long duration = mediaPlayer.getLength();
                if (duration > 0) {
                    mSeekBar.setMax((int) duration);
                    mEndTimeTextView.setText(DateUtils.formatDuration((int) duration));
                }
                System.out.println(String.format("event.type=%s", event.type));
                switch (event.type) {
                    case org.videolan.libvlc.MediaPlayer.Event.PositionChanged:
                        if (!isSeeking) {
                            updateSeekBar();
                        }
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.MediaChanged:
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Paused:
                        System.out.println("MainActivity.onEvent Paused");
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Playing:
                        // Restores the position saved in onPause only once. Resetting it to 0
                        // stops later Playing events, such as a user resume, from jumping back.
                        if (lastPosition > 0) {
                            mediaPlayer.setTime(lastPosition);
                            lastPosition = 0;
                        }
                        mProgressBar.setVisibility(View.GONE);
                        hiddenToolBar();
                        System.out.println("MainActivity.onEvent 正在播放");
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Opening:
                        // Resends the screen size as the media opens, and shows the spinner until
                        // Playing arrives.
                        reloadWindowSize();
                        mProgressBar.setVisibility(View.VISIBLE);
                        System.out.println("MainActivity.onEvent Opening");
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Buffering:
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Stopped:
                        System.out.println("MainActivity.onEvent Stopped");
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.EndReached:
                        updateSeekBar();
                        mediaPlayer.stop();
                        // The start label is set to the full duration directly, because
                        // updateSeekBar does nothing once the player no longer reports playing.
                        mStartTimeTextView.setText(DateUtils.formatDuration((int) duration));
                        mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
                        break;
                    case org.videolan.libvlc.MediaPlayer.Event.Vout:
                        System.out.println("MainActivity.onEvent getVoutCount=" + event.getVoutCount());
                        break;
                    default:
                        System.out.println("MainActivity.onEvent else ");
                }
            }
        });
        mediaPlayer.play();
    }

    private void initSeek() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags (fromUser true) seek the player; programmatic setProgress from
                // updateSeekBar also fires this callback and must not seek. Example: a two-minute
                // clip gives max 120000, and dragging to the middle gives i = 60000, so
                // setTime(60000) jumps to 1:00.
                if (b) {
                    mediaPlayer.setTime(i);
                    mStartTimeTextView.setText(DateUtils.formatDuration(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Letting go of the thumb also resumes a paused or finished clip.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.play();
                }
            }
        });
    }

    private void initSurfaceView() {
        SurfaceHolder holder = surfaceView.getHolder();
        // Keeps the screen on while this surface is shown.
        holder.setKeepScreenOn(true);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                // This is the first point where the surface exists, so the video output can attach
                // to it.
                initMediaPlayer();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                // Frees the player and LibVLC together; initMediaPlayer's guard relies on mLibVLC
                // being null afterwards.
                releaseLibVLC();
            }
        });
    }

    private void initializeLibVLC() {
        // Frees any earlier player and instance first, so only one LibVLC is held at a time.
        releaseLibVLC();
        ArrayList<String> vlcList = new ArrayList<>();

        vlcList.add("--rtsp-tcp");
        vlcList.add("--aout=opensles");
        vlcList.add("--audio-time-stretch");
        vlcList.add("-vvv");
        vlcList.add("android_display,"+"enable-detached-surface-texture");

        mLibVLC = new LibVLC(this, vlcList);
    }

    private void releaseLibVLC() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    private void changeSpeed() {
    }

    private void adjustSurfaceViewSize(int orientation) {

        // 获取屏幕尺寸
        reloadWindowSize();
    }

    private void showToolBar() {
        // Starts the three-second auto-hide window checked in updateSeekBar.
        lastTime = System.currentTimeMillis();
        // The icon shows the action a tap will perform: the stop icon while playing, the play icon
        // otherwise.
        if (mediaPlayer.isPlaying()) {
            mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_stop));
        } else {
            mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
        }
        mPlayImageView.setVisibility(View.VISIBLE);
        mToolbarView.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.VISIBLE);
    }

    private void hiddenToolBar() {
        mToolbarView.setVisibility(View.GONE);
        mBackImageView.setVisibility(View.GONE);
        mPlayImageView.setVisibility(View.GONE);
    }

    private void updateSeekBar() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            long position = mediaPlayer.getTime();
            long length = mediaPlayer.getLength();
            if (length > 0) {
                // Because the max is set to the length in ms, this normally reduces to the
                // position itself: max 120000, position 30000 and length 120000 give
                // 120000*30000/120000 = 30000. The multiplication is done in long before the int
                // cast.
                int progress = (int) (mSeekBar.getMax() * position / length);
                mSeekBar.setProgress(progress);
            }
            mStartTimeTextView.setText(DateUtils.formatDuration((int) position));
            // Auto-hide: with lastTime at 10000 ms and now at 13500 ms, the gap is 3500 > 3000, so
            // a visible toolbar is hidden. This check only runs while playing, via PositionChanged
            // events.
            if (System.currentTimeMillis() - lastTime > 3 * 1000) {
                if (mToolbarView.getVisibility() == View.VISIBLE) {
                    hiddenToolBar();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback before releasing, then does the same cleanup as releaseLibVLC, leaving
        // both fields null.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_back:
                finish();
                break;
            case R.id.play_button:
                // Taps act only while the button is shown, that is, while the toolbar is visible.
                if (mPlayImageView.getVisibility() == View.VISIBLE) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_play));
                    } else {
                        mediaPlayer.play();
                        mPlayImageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_video_stop));
                    }
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes after onPause. When mediaPlayer is still null, initMediaPlayer starts playback
        // itself once the surface callback creates the player.
        if (mediaPlayer != null) {
            mediaPlayer.play();
        }
    }

    private void reloadWindowSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A scale of 0 makes libVLC fit the video to the window, whose size is set next from the
        // screen's current pixel dimensions; these swap on rotation.
        mediaPlayer.setScale(0);
        mediaPlayer.getVLCVout().setWindowSize(width, height);
    }
}
